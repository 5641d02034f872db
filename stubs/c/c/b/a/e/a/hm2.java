/* Stand-in for part of the mobile ads SDK (named here only in its shrunk form): a plain stand-in that shows no real ads. */
package c.c.b.a.e.a;

/**
 * The start status kept when the start runs without callbacks.
 */
public class hm2 {
    public final gm2 a;

    public hm2(gm2 manager) {
        this.a = manager;
    }
}
