/* Stand-in for part of the mobile ads SDK (named here only in its shrunk form): a plain stand-in that shows no real ads. */
package c.c.b.a.a;

/**
 * An ad request, made by its builder a_2.
 */
public class e {
    public e(a_2 builder) {
    }

    public static class a_2 {
    }
}
