/* Stand-in for part of the mobile ads SDK (named here only in its shrunk form): a plain stand-in that shows no real ads. */
package c.c.b.a.e.a;

/**
 * A setting of the SDK with its default value.
 */
public class r<T> {
    public final T a;

    public r(T defaultValue) {
        this.a = defaultValue;
    }
}
