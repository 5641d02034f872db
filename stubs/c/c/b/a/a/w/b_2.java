/* Stand-in for part of the mobile ads SDK (named here only in its shrunk form): a plain stand-in that shows no real ads. */
package c.c.b.a.a.w;

/**
 * The status of the ads SDK after its start.
 */
public class b_2 {
}
