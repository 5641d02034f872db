/*
 * Exercises the page screen that MainActivity opens for a URL: loading, its menu, hiding the bar
 * on scroll, proxy handling and the DNS error dialog. Each test starts from cleared singletons and
 * a new MainActivity. open() adds the page fragment and idles the main looper so that the fragment
 * can be fetched by tag. useProxy stores settings in App.preferences and applies them at once, so
 * the fragment sees them when it opens. One test runs a SOCKS5 server on a thread and talks to the
 * fragment's local relay, checking that the user and password reach that server.
 */
package org.cynera.gmse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import app.proxy.net.ProxyManager;
import app.util.UrlUtils;
import app.webview.dns.WebViewFragment;
import org.cynera.gmse.model.webview.ScrollableWebView;
import org.cynera.gmse.model.webview.service.DnsVpnService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening pages in the WebView screen through the proxy settings, and DNS help. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    public MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Idling commits the fragment transaction; without it the tag lookup would find nothing and
     * return null.
     */
    public WebViewFragment open(String url) {
        UrlUtils.openInWebView(activity, url);
        shadowOf(Looper.getMainLooper()).idle();
        return (WebViewFragment) activity.getFragmentManager().findFragmentByTag("WebViewFragment");
    }

    /**
     * The password is always "secret"; an empty user gives a proxy without credentials.
     */
    public void useProxy(int type, String host, int port, String user) {
        App.preferences.edit().putInt("pref_proxy_type", type).putString("pref_proxy_host", host)
                .putString("pref_proxy_port", String.valueOf(port)).putString("pref_proxy_username", user)
                .putString("pref_proxy_PASSWORD", "secret").commit();
        ProxyManager.apply(true, App.preferences);
    }

    @Test
    public void aViewIntentAndTheMenuOpenTheirUrls() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.kinopoisk.ru/film/7/"));
        // An ACTION_VIEW intent at launch opens its URL directly in the page screen.
        MainActivity viewed = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        WebViewFragment fragment = (WebViewFragment) viewed.getFragmentManager().findFragmentByTag("WebViewFragment");
        assertEquals("https://www.kinopoisk.ru/film/7/", shadowOf(fragment.webView).getLastLoadedUrl());

        // The menu action loads its own fixed address into a page fragment of the first activity.
        shadowOf(activity).clickMenuItem(R.id.action_open_knpsk);
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (WebViewFragment) activity.getFragmentManager().findFragmentByTag("WebViewFragment");
        assertEquals("https://kinopoisk.ru/", shadowOf(fragment.webView).getLastLoadedUrl());
    }

    @Test
    public void pageScreenMenuScrollAndProxyPassword() {
        WebViewFragment fragment = open("https://www.kinopoisk.ru/film/1/");
        assertEquals("https://www.kinopoisk.ru/film/1/", shadowOf(fragment.webView).getLastLoadedUrl());

        // Item 2 copies the current URL to the clipboard and item 3 starts a share intent, as the
        // asserts show.
        shadowOf(activity).clickMenuItem(2);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.kinopoisk.ru/film/1/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(activity).clickMenuItem(3);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://www.kinopoisk.ru/film/1/", share.getStringExtra(Intent.EXTRA_TEXT));

        // Scrolling the page down hides the bar, scrolling back shows it.
        ScrollableWebView page = (ScrollableWebView) fragment.webView;
        // The arguments are the new and then the old vertical offsets, so 0 to 200 is a downward
        // scroll; the bar is updated when the following ACTION_UP touch arrives.
        page.onScrollChanged(0, 200, 0, 0);
        page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.GONE, fragment.toolbar.getVisibility());
        assertEquals(View.GONE, fragment.menuBarSpacer.getVisibility());
        // 200 to 50 is an upward scroll, so the next touch release shows the bar again.
        page.onScrollChanged(0, 50, 0, 200);
        page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, fragment.toolbar.getVisibility());

        // The proxy's password request is answered with the proxy's user and password.
        useProxy(0, "proxy.test", 3128, "user");
        // Built with the proxy's credentials, the client answers an HTTP auth request for the
        // proxy host with them; the host given differs from proxy.test only in letter case.
        WebViewClient client = fragment.new DnsErrorClient("user", "secret");
        String[] answer = new String[2];
        client.onReceivedHttpAuthRequest(fragment.webView, new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answer[0] = username;
                answer[1] = password;
            }
        }, "PROXY.test", "realm");
        assertArrayEquals(new String[]{"user", "secret"}, answer);

        // A link that no app opens leaves the page and shows the failure.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checking on, starting an activity for a scheme nothing handles fails, so
        // the client consumes the URL and shows a toast.
        assertTrue(client.shouldOverrideUrlLoading(fragment.webView, "magnet:?xt=urn:btih:1"));
        assertNotNull(ShadowToast.getLatestToast());

        // Item 1 leaves the page screen, and the back stack is empty once the looper runs.
        shadowOf(activity).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aProxyTheWebViewCannotUseIsReported() {
        // An HTTP proxy without a user brings up the dialog; its positive button opens the store
        // page of the system WebView package.
        useProxy(0, "proxy.test", 3128, "");
        open("https://www.kinopoisk.ru/");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Proxy not supported", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.google.android.webview", install.getDataString());
    }

    @Test
    public void socksWithPasswordGoesThroughTheLocalRelay() throws Exception {
        // A backlog of 1 on loopback: the upstream server accepts a single connection, the one the
        // relay makes.
        try (ServerSocket upstream = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            String[] login = new String[1];
            Thread socksServer = new Thread(() -> {
                try (Socket socket = upstream.accept()) {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    OutputStream out = socket.getOutputStream();
                    // SOCKS5 greeting of three bytes: version, method count and one method; the
                    // reply picks method 2, user and password.
                    in.readFully(new byte[2 + 1]);
                    out.write(new byte[]{5, 2});
                    // The login subnegotiation: a version byte, then the user and the password,
                    // each preceded by its length byte.
                    in.readUnsignedByte();
                    byte[] user = new byte[in.readUnsignedByte()];
                    in.readFully(user);
                    byte[] pass = new byte[in.readUnsignedByte()];
                    in.readFully(pass);
                    login[0] = new String(user, StandardCharsets.UTF_8) + ":" + new String(pass, StandardCharsets.UTF_8);
                    // Status 0 accepts the login.
                    out.write(new byte[]{1, 0});
                    byte[] request = new byte[5];
                    in.readFully(request);
                    // The connect request's fifth byte is read as a domain-name length; the name
                    // and two port bytes follow.
                    in.readFully(new byte[request[4] + 2]);
                    out.write(new byte[]{5, 0, 0, 1, 127, 0, 0, 1, 0, 80});
                    byte[] ping = new byte[4];
                    in.readFully(ping);
                    // Echoes the four relayed bytes with a prefix, so the client can tell the data
                    // crossed both hops.
                    out.write(("pong:" + new String(ping, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
            });
            socksServer.start();
            useProxy(1, "127.0.0.1", upstream.getLocalPort(), "user");
            WebViewFragment fragment = open("https://www.kinopoisk.ru/");
            // Polls the main looper for up to ten seconds until a dialog appears; the relay is
            // contacted only after that.
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);

            // The relay listens on this fixed local port and asks the local client for no
            // authentication, as the {5, 0} choice shows.
            try (Socket client = new Socket("127.0.0.1", 8888)) {
                OutputStream out = client.getOutputStream();
                DataInputStream in = new DataInputStream(client.getInputStream());
                out.write(new byte[]{5, 1, 0});
                byte[] choice = new byte[2];
                in.readFully(choice);
                assertArrayEquals(new byte[]{5, 0}, choice);
                byte[] host = "films.test".getBytes(StandardCharsets.UTF_8);
                // A connect request by domain name (address type 3) to port 80, which the relay
                // forwards upstream with the stored login.
                out.write(new byte[]{5, 1, 0, 3, (byte) host.length});
                out.write(host);
                out.write(new byte[]{0, 80});
                byte[] reply = new byte[10];
                in.readFully(reply);
                // Byte 1 of the reply is the status, 0 meaning success.
                assertEquals(0, reply[1]);
                out.write("ping".getBytes(StandardCharsets.UTF_8));
                // Nine bytes is exactly the length of "pong:ping".
                byte[] pong = new byte[9];
                in.readFully(pong);
                assertEquals("pong:ping", new String(pong, StandardCharsets.UTF_8));
            }
            assertEquals("user:secret", login[0]);
            activity.getFragmentManager().popBackStack();
            shadowOf(Looper.getMainLooper()).idle();
            // Popping the page screen stops the relay and clears this field.
            assertTrue(fragment.proxyServer == null);
        }
    }

    @Test
    public void dnsDialogStartsTheVpnServiceOrReportsTheRootFailure() {
        WebViewFragment fragment = open("https://www.kinopoisk.ru/");
        // A client without proxy credentials, used to drive the error handling.
        WebViewFragment.DnsErrorClient client = fragment.new DnsErrorClient();

        // Use VPN: after the user allows the VPN, the DNS service is activated.
        ShadowVpnService.setPrepareResult(new Intent("allow.vpn"));
        // This error code brings up the dialog whose title is checked below.
        client.handleErrorCode(1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unknown proxy host", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("allow.vpn", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Feeding back RESULT_OK for the prepare intent makes the activity start the DNS service
        // with the activate action.
        shadowOf(activity).receiveResult(new Intent("allow.vpn"), Activity.RESULT_OK, null);
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(DnsVpnService.class.getName(), service.getComponent().getClassName());
        assertEquals(UrlUtils.ACTION_ACTIVATE, service.getAction());

        // Use root: without a working su the failure is shown.
        client.handleErrorCode(1);
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button takes the root route; with no working su in the sandbox it fails and
        // a toast reports it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Could not change the DNS servers", ShadowToast.getTextOfLatestToast());

        // Stop VPN asks the service to deactivate.
        shadowOf(activity).clickMenuItem(100);
        assertEquals("org.cynera.gmse.model.webview.service.DnsVpnService.ACTION_DEACTIVATE",
                shadowOf(activity.getApplication()).getNextStartedService().getAction());

        // A page that finishes while the retained screen has no view, as in a rotation, is taken.
        activity.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        client.onPageFinished(fragment.webView, "https://www.kinopoisk.ru/film/2/");
        // The URL is still recorded while the view is gone.
        assertEquals("https://www.kinopoisk.ru/film/2/", fragment.currentUrl);
    }
}
