/*
 * Completion listener for setProxyOverride; it reloads currentUrl once the new proxy rule is in
 * effect.
 */
package app.webview.dns;

public final class SetProxyReloadTask implements Runnable {
    public final WebViewFragment fragment;

    public SetProxyReloadTask(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.getWebView().loadUrl(fragment.currentUrl);
    }
}
