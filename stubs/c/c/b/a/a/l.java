/* Stand-in for part of the mobile ads SDK (named here only in its shrunk form): a plain stand-in that shows no real ads. */
package c.c.b.a.a;

import android.content.Context;

/**
 * Interstitial ad: loads at once (b), tells the listener, and counts the times it is shown (f).
 */
public class l {
    public static int shownCount;
    public String adUnitId;
    public c_2 listener;
    public boolean loaded;

    public l(Context context) {
    }

    public void d(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void c(c_2 listener) {
        this.listener = listener;
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Loads an ad. */
    public void b(e request) {
        loaded = true;
        if (listener != null) {
            listener.z();
        }
    }

    /** Shows the loaded ad; it has to be loaded again before the next show. */
    public void f() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shownCount++;
        if (listener != null) {
            listener.j();
        }
    }
}
