/*
 * Completion listener passed to clearProxyOverride in configureAndLoad; it reloads currentUrl, so
 * it must run while the view is attached.
 */
package app.webview.dns;

public final class ClearProxyReloadTask implements Runnable {
    public final WebViewFragment fragment;

    public ClearProxyReloadTask(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.getWebView().loadUrl(fragment.currentUrl);
    }
}
