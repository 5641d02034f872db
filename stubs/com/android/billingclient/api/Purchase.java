/* Stand-in for part of the Play Billing library: a small working client part that talks to services.remote.RemoteInterface. */
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.billing.core.BillingResult;

/**
 * A purchase as the store describes it: a the JSON text, b its signature, c the parsed JSON.
 */
public class Purchase {
    public final String a;
    public final String b;
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        this.a = json;
        this.b = signature;
        this.c = new JSONObject(json);
    }

    /**
     * The purchase token.
     */
    public String a() {
        return c.optString("token", c.optString("purchaseToken"));
    }

    /**
     * The purchases found and the result of asking: a the purchases, b the result.
     */
    public static class a_2 {
        public final List<Purchase> a;
        public final BillingResult b;

        public a_2(BillingResult result, List<Purchase> purchases) {
            this.b = result;
            this.a = purchases;
        }
    }
}
