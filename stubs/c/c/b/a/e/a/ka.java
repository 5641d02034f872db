/* Stand-in for part of the mobile ads SDK (named here only in its shrunk form): a plain stand-in that shows no real ads. */
package c.c.b.a.e.a;

import android.content.Context;

/**
 * The SDK loader.
 */
public class ka {
    public static ka b;

    public void a(Context context, String appId) {
    }
}
