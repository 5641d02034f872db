/* Stand-in for part of the Play Billing library: a small working client part that talks to services.remote.RemoteInterface. */
package com.android.billingclient.api;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.billing.core.BillingClient;
import app.billing.core.BillingResult;
import app.billing.core.BillingResults;
import app.billing.core.PurchaseTokenHolder;
import app.billing.core.ResponseListener;
import services.billing.internal.BillingUtils;

/**
 * Asks the service for the products' details and hands them to the listener on the main thread.
 */
public final class QuerySkuDetailsTask implements Callable<Object> {
    public final BillingClient client;
    public final String skuType;
    public final List<PurchaseTokenHolder> skus;
    public final ResponseListener listener;

    public QuerySkuDetailsTask(BillingClient client, String skuType, List<PurchaseTokenHolder> skus, ResponseListener listener) {
        this.client = client;
        this.skuType = skuType;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Object call() {
        BillingResult result;
        List<SkuDetails> details = null;
        try {
            ArrayList<String> ids = new ArrayList<>();
            for (PurchaseTokenHolder sku : skus) {
                ids.add(sku.purchaseToken);
            }
            // The Play Billing library splits the ids into requests of at most 20, but this stub
            // sends all of them in one getSkuDetails call.
            Bundle request = new Bundle();
            request.putStringArrayList("ITEM_ID_LIST", ids);
            Bundle bundle = client.service.getSkuDetails(3, client.context.getPackageName(), skuType, request);
            result = BillingResults.of(BillingUtils.getResponseCode(bundle, "BillingClient"),
                    BillingUtils.getDebugMessage(bundle, "BillingClient"));
            if (result.responseCode == 0) {
                details = new ArrayList<>();
                ArrayList<String> list = bundle.getStringArrayList("DETAILS_LIST");
                for (String json : list == null ? new ArrayList<String>() : list) {
                    details.add(new SkuDetails(json));
                }
            }
        } catch (Exception e) {
            BillingUtils.logWarn("BillingClient", "querySkuDetailsAsync got an exception: " + e);
            result = BillingResults.SERVICE_DISCONNECTED;
            details = null;
        }
        final BillingResult finalResult = result;
        final List<SkuDetails> finalDetails = details;
        client.post(() -> listener.onResponse(finalResult, finalDetails));
        return null;
    }
}
