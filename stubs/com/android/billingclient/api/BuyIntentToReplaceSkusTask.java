/* Stand-in for part of the Play Billing library: a small working client part that talks to services.remote.RemoteInterface. */
package com.android.billingclient.api;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.Collections;
import java.util.concurrent.Callable;

import app.billing.core.BillingClient;

/**
 * Asks the service for a buy intent that replaces the flow's old sku.
 */
public final class BuyIntentToReplaceSkusTask implements Callable<Bundle> {
    public final BillingClient client;
    public final BillingFlowParams params;
    public final SkuDetails sku;

    public BuyIntentToReplaceSkusTask(BillingClient client, BillingFlowParams params, SkuDetails sku) {
        this.client = client;
        this.params = params;
        this.sku = sku;
    }

    @Override
    public Bundle call() throws Exception {
        return client.service.getBuyIntentToReplaceSkus(5, client.context.getPackageName(),
                Collections.singletonList(params.oldSku), sku.getSku(), "subs", null);
    }
}
