/* Stand-in for part of the mobile ads SDK (named here only in its shrunk form): a plain stand-in that shows no real ads. */
package c.c.b.a.a;

/**
 * An ad error.
 */
public class m {
}
