/* Stand-in for part of the mobile ads SDK (named here only in its shrunk form): a plain stand-in that shows no real ads. */
package c.c.b.a.a.w;

/**
 * Told once the ads SDK has started.
 */
public interface c_2 {
    void a(b_2 status);
}
