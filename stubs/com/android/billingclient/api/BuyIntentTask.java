/* Stand-in for part of the Play Billing library: a small working client part that talks to services.remote.RemoteInterface. */
package com.android.billingclient.api;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

import app.billing.core.BillingClient;

/**
 * Asks the service for a plain buy intent.
 */
public final class BuyIntentTask implements Callable<Bundle> {
    public final BillingClient client;
    public final SkuDetails sku;
    public final String skuType;

    public BuyIntentTask(BillingClient client, SkuDetails sku, String skuType) {
        this.client = client;
        this.sku = sku;
        this.skuType = skuType;
    }

    @Override
    public Bundle call() throws Exception {
        return client.service.getBuyIntent(3, client.context.getPackageName(), sku.getSku(), skuType, null);
    }
}
