/* Stand-in for part of the mobile ads SDK (named here only in its shrunk form): a plain stand-in that shows no real ads. */
package c.c.b.a.c;

/**
 * Wraps an object handed to the SDK.
 */
public class b_2<T> {
    public final T a;

    public b_2(T object) {
        this.a = object;
    }
}
