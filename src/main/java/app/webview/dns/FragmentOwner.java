/*
 * Empty marker interface; FragmentHolder implements it.
 */
package app.webview.dns;

public interface FragmentOwner {
}
