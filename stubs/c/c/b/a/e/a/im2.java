/* Stand-in for part of the mobile ads SDK (named here only in its shrunk form): a plain stand-in that shows no real ads. */
package c.c.b.a.e.a;

import c.c.b.a.a.w.c_2;

/**
 * Tells one listener that the start finished.
 */
public class im2 implements Runnable {
    public final gm2 a;
    public final c_2 b;

    public im2(gm2 manager, c_2 listener) {
        this.a = manager;
        this.b = listener;
    }

    @Override
    public void run() {
        b.a(a.a());
    }
}
