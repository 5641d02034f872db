/* Stand-in for part of the Play Billing library: a small working client part that talks to services.remote.RemoteInterface. */
package com.android.billingclient.api;

import android.os.Bundle;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.billing.core.BillingClient;
import app.billing.core.BillingResults;
import services.billing.internal.BillingUtils;

/**
 * Reads the purchases the service knows of, page by page.
 */
public final class QueryPurchasesTask implements Callable<Purchase.PurchasesResult> {
    public final BillingClient client;
    public final String skuType;

    public QueryPurchasesTask(BillingClient client, String skuType) {
        this.client = client;
        this.skuType = skuType;
    }

    @Override
    public Purchase.PurchasesResult call() throws Exception {
        List<Purchase> purchases = new ArrayList<>();
        String continuationToken = null;
        do {
            Bundle bundle = client.service.getPurchases(client.apiV9Supported ? 9 : 3,
                    client.context.getPackageName(), skuType, continuationToken);
            int code = BillingUtils.getResponseCode(bundle, "BillingClient");
            if (code != 0) {
                return new Purchase.PurchasesResult(BillingResults.of(code, BillingUtils.getDebugMessage(bundle, "BillingClient")), null);
            }
            List<Purchase> page = BillingUtils.extractPurchases(bundle);
            if (page == null) {
                return new Purchase.PurchasesResult(BillingResults.INTERNAL_ERROR, null);
            }
            purchases.addAll(page);
            continuationToken = bundle.getString("INAPP_CONTINUATION_TOKEN");
        } while (continuationToken != null && !continuationToken.isEmpty());
        return new Purchase.PurchasesResult(BillingResults.OK, purchases);
    }
}
