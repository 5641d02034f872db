/* Stand-in for part of the Play Billing library (named here only in its shrunk form): a small working client part that talks to services.remote.RemoteInterface. */
package c.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.Collections;
import java.util.concurrent.Callable;

import app.billing.core.BillingClient;

/**
 * Asks the service for a buy intent that replaces the flow's old sku.
 */
public final class e0 implements Callable<Bundle> {
    public final BillingClient client;
    public final f params;
    public final SkuDetails sku;

    public e0(BillingClient client, f params, SkuDetails sku) {
        this.client = client;
        this.params = params;
        this.sku = sku;
    }

    @Override
    public Bundle call() throws Exception {
        return client.service.getBuyIntentToReplaceSkus(5, client.context.getPackageName(),
                Collections.singletonList(params.c), sku.a(), "subs", null);
    }
}
