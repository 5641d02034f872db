/* Stand-in for part of the mobile ads SDK (named here only in its shrunk form): a plain stand-in that shows no real ads. */
package c.c.b.a.e.a;

import c.c.b.a.c.b_2;

/**
 * The SDK manager: v6 starts the SDK and runs the wrapped start callback.
 */
public class yk2 {
    public void f2(gm2.a_2 listener) {
    }

    public void b6(qa adapters) {
    }

    public void v0() {
    }

    public void v6(String appId, b_2<?> callback) {
        ((Runnable) callback.a).run();
    }
}
