/* Stand-in for part of the mobile ads SDK (named here only in its shrunk form): a plain stand-in that shows no real ads. */
package c.c.b.a.e.a;

/**
 * The adapter list handed to the SDK at start.
 */
public class qa {
}
