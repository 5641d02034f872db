/* Stand-in for part of the Play Billing library: a small working client part that talks to services.remote.RemoteInterface. */
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.billing.core.BillingResult;

/**
 * A purchase as the store describes it: the JSON text, its signature and the parsed JSON.
 */
public class Purchase {
    public final String originalJson;
    public final String signature;
    public final JSONObject parsedJson;

    public Purchase(String json, String signature) throws JSONException {
        this.originalJson = json;
        this.signature = signature;
        this.parsedJson = new JSONObject(json);
    }

    /**
     * The purchase token.
     */
    public String getPurchaseToken() {
        return parsedJson.optString("token", parsedJson.optString("purchaseToken"));
    }

    /**
     * The purchases found and the result of asking.
     */
    public static class PurchasesResult {
        public final List<Purchase> purchasesList;
        public final BillingResult billingResult;

        public PurchasesResult(BillingResult result, List<Purchase> purchases) {
            this.billingResult = result;
            this.purchasesList = purchases;
        }
    }
}
