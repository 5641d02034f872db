/* Stand-in for part of the mobile ads SDK (named here only in its shrunk form): a plain stand-in that shows no real ads. */
package b.e.a;

import android.util.Log;

/**
 * SDK logging.
 */
public class a_2 {
    public static void J2(String message) {
        Log.i("Ads", message);
    }

    public static void x2(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
