/*
 * Worker-thread task started by handleErrorCode(0) that performs a blocking host lookup. It then
 * switches back to the main looper by posting a follow-up task, because both outcomes touch the
 * WebView or show dialogs.
 */
package app.webview.dns;

import android.os.Handler;
import android.os.Looper;

import app.util.UrlUtils;

import java.net.UnknownHostException;

public final class DnsRetryTask implements Runnable {
    public final WebViewFragment.DnsErrorClient client;

    public DnsRetryTask(WebViewFragment.DnsErrorClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        // Reload with the proxy if the host resolves, otherwise offer DNS options
        try {
            UrlUtils.resolveHost();
            new Handler(Looper.getMainLooper()).post(new ApplyProxyTask(client.outer));
        } catch (UnknownHostException e) {
            new Handler(Looper.getMainLooper()).post(new DnsDialogTask(client));
        }
    }
}
