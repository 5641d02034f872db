/*
 * Listener handed to the LocalProxyServer started in configureAndLoad; it carries the fragment and
 * the local socks URL that is to be applied.
 */
package app.webview.dns;

import app.proxy.socks.server.LocalProxyServer;

public final class ProxyReadyCallback implements LocalProxyServer.ServerListener {

    public final WebViewFragment fragment;
    public final String url;

    public ProxyReadyCallback(WebViewFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

}
