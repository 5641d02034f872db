/*
 * Wraps the fragment as the FragmentOwner handed to the scroll callback of ScrollableWebView.
 */
package app.webview.dns;

public final class FragmentHolder implements FragmentOwner {

    public final WebViewFragment fragment;

    public FragmentHolder(WebViewFragment fragment) {
        this.fragment = fragment;
    }
}
