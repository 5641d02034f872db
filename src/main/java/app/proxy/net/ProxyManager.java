/*
 * Turns the saved proxy preferences into the state every outgoing connection uses: settings,
 * activeProxy and activeFactory. apply reads the preferences and builds a new settings object. It
 * either resets to direct connections or builds a proxy whose credentials go either to the
 * process-wide default Authenticator (SOCKS) or into a Basic Proxy-Authorization header on each
 * connection (other types). Callers of activeFactory and readers of settings see the values from
 * the latest apply.
 */
package app.proxy.net;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Holds the proxy settings in force and opens connections through them.
 */
public final class ProxyManager {

    /**
     * type is -1 with no proxy, else 0 HTTP, 1 SOCKS, 2 HTTPS; empty texts are kept as null.
     */
    public static class ProxySettings {
        public int type = -1;
        public String host;
        public int port;
        public String user;
        public String pass;
    }

    public interface ConnectionFactory {
        HttpURLConnection openConnection(URL url) throws IOException;
    }

    /**
     * Replaced whole by each apply, never changed in place.
     */
    public static ProxySettings settings = new ProxySettings();
    public static Proxy activeProxy = Proxy.NO_PROXY;
    public static final ConnectionFactory DIRECT = url -> (HttpURLConnection) url.openConnection();
    public static ConnectionFactory activeFactory = DIRECT;
    /**
     * Factory of HTTPS proxy connections; none is available, so HTTPS is not offered.
     */
    public static Method factoryMethod;

    public static void apply(boolean useProxy, SharedPreferences prefs) {
        final ProxySettings s = new ProxySettings();
        if (useProxy) {
            s.type = prefs.getInt("pref_proxy_type", 0);
            s.host = emptyToNull(prefs.getString("pref_proxy_host", null));
            // A port text that is not a number makes parseInt throw NumberFormatException out of
            // apply; a missing port becomes 80.
            s.port = Integer.parseInt(prefs.getString("pref_proxy_port", "80"));
            s.user = emptyToNull(prefs.getString("pref_proxy_username", null));
            s.pass = emptyToNull(prefs.getString("pref_proxy_PASSWORD", null));
        }
        settings = s;
        // With the proxy off, type stays -1 and direct connections are restored.
        if (s.type == -1) {
            activeProxy = Proxy.NO_PROXY;
            activeFactory = DIRECT;
            return;
        }
        // Only type 1 gives a SOCKS proxy; every other type gets an HTTP proxy. The address is
        // left unresolved, so apply does no DNS lookup.
        final Proxy proxy = new Proxy(s.type == 1 ? Proxy.Type.SOCKS : Proxy.Type.HTTP,
                InetSocketAddress.createUnresolved(s.host, s.port));
        activeProxy = proxy;
        // Credentials exist only when a user is set; a password with no user is dropped. User "u"
        // with password "p" gives "u:p", sent as Basic "dTpw".
        final String credentials = s.user == null ? null : s.user + ':' + (s.pass == null ? "" : s.pass);
        if (s.type == 1 && credentials != null) {
            // SOCKS asks the default authenticator for the proxy's user and password.
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    // Answers only for the proxy's own host and port, and returns null for any
                    // other authentication request in the process.
                    if (s.host.equalsIgnoreCase(getRequestingHost()) && getRequestingPort() == s.port) {
                        return new PasswordAuthentication(s.user,
                                (s.pass == null ? "" : s.pass).toCharArray());
                    }
                    return null;
                }
            });
        }
        // The factory captures this call's proxy and settings, so it keeps using them even after a
        // later apply replaces activeFactory.
        activeFactory = url -> {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
            if (s.type != 1 && credentials != null) {
                connection.setRequestProperty("Proxy-Authorization", "Basic " + Base64.encodeToString(
                        credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            return connection;
        };
    }

    public static String emptyToNull(String text) {
        return text == null || text.isEmpty() ? null : text;
    }
}
