/* Stand-in for part of the mobile ads SDK (named here only in its shrunk form): a plain stand-in that shows no real ads. */
package c.c.b.a.e.a;

import android.content.Context;

/**
 * The SDK settings.
 */
public class c0 {
    public static final r<Boolean> M2 = new r<>(Boolean.TRUE);

    public static void a(Context context) {
    }
}
