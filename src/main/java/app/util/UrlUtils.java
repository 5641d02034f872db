package app.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

import app.proxy.net.ProxyManager;
import app.webview.dns.WebViewFragment;
import org.cynera.gmse.MainActivity;
import org.cynera.gmse.model.webview.service.DnsVpnService;

/**
 * Helpers for links, the WebView screen, DNS help and downloads through the configured proxy.
 */
public final class UrlUtils {

    public static final String ACTION_ACTIVATE =
            "org.cynera.gmse.model.webview.service.DnsVpnService.ACTION_ACTIVATE";

    /**
     * Opens the url in a WebViewFragment put on the back stack; the context must be an Activity.
     */
    public static void openInWebView(Context context, String url) {
        Fragment fragment = new WebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        fragment.setArguments(arguments);
        // Any context other than an Activity makes this cast throw. The back stack entry lets Back
        // return to the previous screen.
        MainActivity.replaceFragment((Activity) context, fragment).addToBackStack(null).commit();
    }

    /**
     * VPN permission was granted: starts the DNS VPN service.
     */
    public static void handleActivityResult(Intent data, Context context) {
        Intent intent = new Intent(context, DnsVpnService.class);
        intent.setAction(ACTION_ACTIVATE);
        context.startService(intent);
    }

    /**
     * A null intent means the permission is granted already; otherwise the user is asked first and
     * the answer comes back to the activity with request code 0.
     */
    public static void prepareVpn(Intent vpnIntent, Activity activity) {
        if (vpnIntent != null) {
            activity.startActivityForResult(vpnIntent, 0);
        } else {
            // Permission is already granted, so the service starts at once with no result intent.
            handleActivityResult(null, activity);
        }
    }

    /**
     * Sets the DNS servers that DnsVpnService uses through su; throws when that fails.
     */
    public static void addDnsWithRoot(Context context) throws Exception {
        // Blocks the calling thread until su ends, so run it off the main thread. If su cannot be
        // started at all, start throws.
        Process process = new ProcessBuilder("su", "-c",
                "setprop net.dns1 8.8.8.8; setprop net.dns2 8.8.4.4").start();
        // Any nonzero exit from su throws.
        if (process.waitFor() != 0) {
            throw new IOException("su exited with " + process.exitValue());
        }
    }

    public static InetAddress resolveHost() throws UnknownHostException {
        // With no proxy set, host is null and getByName returns the loopback address.
        return InetAddress.getByName(ProxyManager.settings.host);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text also serves as the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // When the attribute refers to a resource, that color resource is read; otherwise data
        // holds the color value itself.
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }

    /**
     * A rating with at most one decimal: 7 gives "7", 7.5 gives "7.5".
     */
    public static String format(float value) {
        // Rounds to one decimal: 7.46 gives 7.5, and 6.96 gives 7.0, printed as "7".
        float rounded = Math.round(value * 10) / 10f;
        return rounded == (int) rounded ? String.valueOf((int) rounded) : String.valueOf(rounded);
    }

    public static byte[] downloadBytes(String url) throws IOException {
        // Goes through the active factory, so downloads follow the current proxy settings.
        HttpURLConnection connection = ProxyManager.activeFactory.openConnection(new URL(url));
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole body is held in memory.
            return out.toByteArray();
        } finally {
            // disconnect runs even when reading fails.
            connection.disconnect();
        }
    }
}
