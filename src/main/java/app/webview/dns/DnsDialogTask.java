/*
 * Main-thread task posted by DnsRetryTask when the lookup fails; it opens the change_dns dialog
 * through handleErrorCode(1).
 */
package app.webview.dns;

public final class DnsDialogTask implements Runnable {
    public final WebViewFragment.DnsErrorClient client;

    public DnsDialogTask(WebViewFragment.DnsErrorClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        this.client.handleErrorCode(1);
    }
}
