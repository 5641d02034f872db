/* Stand-in for part of the mobile ads SDK (named here only in its shrunk form): a plain stand-in that shows no real ads. */
package c.c.b.a.e.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import c.c.b.a.a.w.b_2;
import c.c.b.a.a.w.c_2;

/**
 * The SDK start state: d while starting, e once started, a the listeners waiting for the start.
 */
public class gm2 {
    public static gm2 instance;
    public final Object b_4 = new Object();
    public boolean d;
    public boolean e;
    public final List<c_2> a = new ArrayList<>();
    public yk2 c_4;
    public Object g = new Object();
    public hm2 h;

    public static synchronized gm2 e() {
        if (instance == null) {
            instance = new gm2();
        }
        return instance;
    }

    /** The start status. */
    public b_2 a() {
        return new b_2();
    }

    public String b() {
        return "20.0.0";
    }

    public void d(Context context) {
        if (c_4 == null) {
            c_4 = new yk2();
        }
    }

    /** The start finished: every waiting listener is told once. */
    public void c() {
        List<c_2> listeners;
        synchronized (b_4) {
            d = false;
            e = true;
            listeners = new ArrayList<>(a);
            a.clear();
        }
        for (c_2 listener : listeners) {
            listener.a(a());
        }
    }

    public class a_2 {
        public a_2(Object unused) {
        }
    }
}
