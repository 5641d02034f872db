/* Stand-in for part of the mobile ads SDK (named here only in its shrunk form): a plain stand-in that shows no real ads. */
package c.c.b.a.a;

/**
 * Ad listener: z loaded, j opened, g closed, s failed, A clicked.
 */
public abstract class c_2 {
    public void z() {
    }

    public void j() {
    }

    public void g() {
    }

    public void s(m error) {
    }

    public void A() {
    }
}
