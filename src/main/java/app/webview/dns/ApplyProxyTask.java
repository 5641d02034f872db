/*
 * Posted by DnsRetryTask once the host resolves; it reapplies the proxy and reloads the page
 * through configureAndLoad.
 */
package app.webview.dns;

public final class ApplyProxyTask implements Runnable {
    public final WebViewFragment fragment;

    public ApplyProxyTask(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.configureAndLoad();
    }
}
