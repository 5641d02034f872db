/* Stand-in for part of the Play Billing library: a small working client part that talks to services.remote.RemoteInterface. */
package com.android.billingclient.api;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

import app.billing.core.BillingClient;

/**
 * Asks the service for a buy intent with extra parameters.
 */
public final class BuyIntentExtraParamsTask implements Callable<Bundle> {
    public final BillingClient client;
    public final int apiVersion;
    public final SkuDetails sku;
    public final String skuType;
    public final Bundle extraParams;

    public BuyIntentExtraParamsTask(BillingClient client, int apiVersion, SkuDetails sku, String skuType, BillingFlowParams params, Bundle extraParams) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.sku = sku;
        this.skuType = skuType;
        this.extraParams = extraParams;
    }

    @Override
    public Bundle call() throws Exception {
        return client.service.getBuyIntentExtraParams(apiVersion, client.context.getPackageName(),
                sku.getSku(), skuType, null, extraParams);
    }
}
