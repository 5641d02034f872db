/*
 * Drives the real settings fragment under Robolectric and checks the proxy values that
 * ProxyManager holds afterwards. Each test starts from cleared singletons and a freshly built
 * activity in setUp. Tests read and write the fragment's own SharedPreferences through prefs().
 * Stored values reach ProxyManager when the activity pauses or when ProxyManager.apply is called
 * directly, so the tests edit preferences first and apply them second. The last test runs a local
 * HTTP server as the proxy to see what a proxied request carries.
 */
package org.cynera.gmse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.proxy.net.ProxyManager;
import org.cynera.gmse.pref.ProxyPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and the proxy settings in force. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Kept so a test can move the activity through its lifecycle, as pause() does to apply proxy
     * changes.
     */
    public ActivityController<SettingsActivity> controller;
    public SettingsActivity.SettingsFragment fragment;

    @Before
    public void setUp() {
        // Singletons keep state across tests in one sandbox, so they are cleared before the
        // activity is built; this also applies a disabled proxy from App.preferences.
        TestSupport.resetSingletons();
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Looked up after setup(), when the fragment transaction has been committed; the cast
        // fails if another fragment sits in the container.
        fragment = (SettingsActivity.SettingsFragment) controller.get().getFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    public SharedPreferences prefs() {
        // The same store the screen writes to, so values edited here are the ones the screen and
        // ProxyManager.apply read.
        return fragment.getPreferenceManager().getSharedPreferences();
    }

    @Test
    public void proxySwitchShowsTheProxyEntryAndChangesApplyOnLeaving() {
        PreferenceScreen screen = fragment.getPreferenceScreen();
        // With the switch off, the proxy entry is absent from the screen, not merely disabled.
        assertNull(screen.findPreference("pref_proxy_host"));
        SwitchPreference useProxy = (SwitchPreference) screen.findPreference("pref_use_proxy");
        // Clicking position 0 toggles the use-proxy switch; the asserts after it depend on the
        // switch being the first row.
        screen.onItemClick(null, null, 0, 0);
        assertTrue(useProxy.isChecked());
        assertNotNull(screen.findPreference("pref_proxy_host"));
        // commit() writes synchronously, so the values are in place before pause applies them; the
        // type is stored as an int and the port as a string.
        prefs().edit().putInt("pref_proxy_type", 0).putString("pref_proxy_host", "proxy.test")
                .putString("pref_proxy_port", "3128").commit();

        // Pausing pushes the stored values into ProxyManager.settings, where the port string
        // "3128" becomes the int 3128.
        controller.pause();
        assertEquals(0, ProxyManager.settings.type);
        assertEquals("proxy.test", ProxyManager.settings.host);
        assertEquals(3128, ProxyManager.settings.port);
        // A second click turns the switch off, and the proxy entry is removed again.
        screen.onItemClick(null, null, 0, 0);
        assertNull(screen.findPreference("pref_proxy_host"));
    }

    @Test
    public void proxyDialogSavesOnlyAValidPort() {
        ProxyPreference proxy = (ProxyPreference) fragment.proxyHostPreference;
        PreferenceScreen screen = fragment.getPreferenceScreen();
        screen.onItemClick(null, null, 0, 0);
        // Runs main-looper work posted by the switch so that the root adapter lists the new proxy
        // row before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        int position = 0;
        while (position < screen.getRootAdapter().getCount() && screen.getRootAdapter().getItem(position) != proxy) position++;
        screen.onItemClick(null, null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the click has shown the preference's dialog, whose positive button is
        // pressed below.
        AlertDialog dialog = (AlertDialog) proxy.getDialog();
        proxy.typeSpinner.setSelection(1);
        proxy.getEditText().setText("socks.test");
        proxy.usernameEditText.setText("user");
        proxy.passwordEditText.setText("secret");

        // 70000 is above 65535, the largest TCP port, so the positive button keeps the dialog
        // open, sets an error on the port field and stores nothing.
        proxy.portEditText.setText("70000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(proxy.portEditText.getError());
        assertFalse(prefs().contains("pref_proxy_port"));

        // A port in range lets the dialog close and writes all five fields, the type being the
        // spinner position 1.
        proxy.portEditText.setText("1080");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, prefs().getInt("pref_proxy_type", -1));
        assertEquals("socks.test", prefs().getString("pref_proxy_host", null));
        assertEquals("1080", prefs().getString("pref_proxy_port", null));
        assertEquals("user", prefs().getString("pref_proxy_username", null));
        // The password is kept under this exact key, which is the same key the proxy tests write
        // before applying.
        assertEquals("secret", prefs().getString("pref_proxy_PASSWORD", null));
    }

    @Test
    public void tapActionListsOfferTheIntentMenusActions() {
        ListPreference shortTap = (ListPreference) fragment.findPreference("pref_short_tap");
        // The fourth value refers to an intent action by index rather than to a fixed mode; its
        // label, checked next, comes from that action.
        assertArrayEquals(new CharSequence[]{"copy", "webview", "menu", "intent:0"}, shortTap.getEntryValues());
        assertEquals("Open in browser", Arrays.asList(shortTap.getEntries()).get(3).toString());
    }

    @Test
    public void eachProxySettingGivesItsProxy() throws Exception {
        SharedPreferences prefs = prefs();
        // With the proxy disabled, the settings type is -1 and connections go direct.
        ProxyManager.apply(false, prefs);
        assertEquals(-1, ProxyManager.settings.type);
        assertEquals(Proxy.NO_PROXY, ProxyManager.activeProxy);

        prefs.edit().putInt("pref_proxy_type", 1).putString("pref_proxy_host", "socks.test")
                .putString("pref_proxy_port", "1080").putString("pref_proxy_username", "").commit();
        ProxyManager.apply(true, prefs);
        assertEquals(Proxy.Type.SOCKS, ProxyManager.activeProxy.type());
        // The address is unresolved, so the host name is passed to the proxy and not looked up
        // locally.
        assertEquals(InetSocketAddress.createUnresolved("socks.test", 1080), ProxyManager.activeProxy.address());
        assertNull(ProxyManager.settings.user);

        // An HTTP proxy run here gets the request with the user's credentials.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Slot 0 receives the request target the proxy saw and slot 1 its Proxy-Authorization
        // header; both are filled before the response body is sent.
        String[] seen = new String[2];
        proxy.createContext("/", exchange -> {
            seen[0] = exchange.getRequestURI().toString();
            seen[1] = exchange.getRequestHeaders().getFirst("Proxy-Authorization");
            byte[] body = "proxied".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // Port 0 above lets the system pick a free port, which is read back through getAddress()
        // when the proxy is configured.
        proxy.start();
        try {
            prefs.edit().putInt("pref_proxy_type", 0).putString("pref_proxy_host", "127.0.0.1")
                    .putString("pref_proxy_port", String.valueOf(proxy.getAddress().getPort()))
                    .putString("pref_proxy_username", "user").putString("pref_proxy_PASSWORD", "secret").commit();
            ProxyManager.apply(true, prefs);
            assertEquals(Proxy.Type.HTTP, ProxyManager.activeProxy.type());
            // The factory opens the connection through the active proxy, so the request reaches
            // the local server instead of the named host.
            HttpURLConnection connection = ProxyManager.activeFactory.openConnection(new URL("http://films.test/page"));
            try (InputStream in = connection.getInputStream()) {
                assertEquals("proxied", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A client talking to an HTTP proxy sends the absolute URL as the request target, so
            // the full address arrives here rather than /page.
            assertEquals("http://films.test/page", seen[0]);
            // The handler never answers 407, so the header shows the stored credentials are sent
            // without being asked for.
            assertEquals("Basic dXNlcjpzZWNyZXQ=", seen[1]);
        } finally {
            // Stopping with zero delay frees the port even when an assert above has failed.
            proxy.stop(0);
        }
    }
}
