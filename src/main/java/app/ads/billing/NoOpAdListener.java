package app.ads.billing;

public final class NoOpAdListener implements c.c.b.a.a.w.c_2 {
    public static final NoOpAdListener INSTANCE = new NoOpAdListener();

    @Override // c.c.b.a.a.w.c_2
    public final void a(c.c.b.a.a.w.b_2 reward) {
    }
}
