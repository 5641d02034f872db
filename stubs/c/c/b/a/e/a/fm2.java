/* Stand-in for part of the mobile ads SDK (named here only in its shrunk form): a plain stand-in that shows no real ads. */
package c.c.b.a.e.a;

import android.content.Context;

/**
 * Start callback: marks the SDK started and tells the waiting listeners.
 */
public class fm2 implements Runnable {
    public final gm2 a;

    public fm2(gm2 manager, Context context) {
        this.a = manager;
    }

    @Override
    public void run() {
        a.c();
    }
}
