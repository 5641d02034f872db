/* Stand-in for part of the mobile ads SDK (named here only in its shrunk form): a plain stand-in that shows no real ads. */
package c.c.b.a.e.a;

import android.os.Handler;
import android.os.Looper;

/**
 * The SDK main-thread handler.
 */
public class yj {
    public static final Handler b = new Handler(Looper.getMainLooper());
}
