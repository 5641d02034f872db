/* Stand-in for part of the mobile ads SDK (named here only in its shrunk form): a plain stand-in that shows no real ads. */
package c.c.b.a.e.a;

/**
 * Reads the SDK settings through f.
 */
public class rj2 {
    public static final rj2 j = new rj2();
    public final Reader f = new Reader();

    public static class Reader {
        public <T> T a(r<T> setting) {
            return setting.a;
        }
    }
}
