/* Stand-in for part of the Play Billing library (named here only in its shrunk form): a small working client part that talks to services.remote.RemoteInterface. */
package c.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

/**
 * Purchase flow parameters: a has a product package name, b account id, c old sku to replace,
 * d old sku's purchase token, e obfuscated profile id, f proration mode, g the products, h vr.
 */
public final class f {
    public boolean a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public ArrayList<SkuDetails> g;
    public boolean h;
}
