package app.dialog;

/**
 * Stateless listener kept as a single shared instance.
 */
public final class SharedListener implements c.c.b.b.e.d_2 {

    public static final SharedListener INSTANCE = new SharedListener();
}
