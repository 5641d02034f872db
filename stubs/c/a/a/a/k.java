/* Stand-in for part of the Play Billing library (named here only in its shrunk form): a small working client part that talks to services.remote.RemoteInterface. */
package c.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.billing.core.BillingClient;
import app.billing.core.BillingResult;
import app.billing.core.BillingResults;
import services.billing.internal.BillingUtils;

/**
 * Reads the purchases the service knows of, page by page.
 */
public final class k implements Callable<Purchase.a_2> {
    public final BillingClient client;
    public final String skuType;

    public k(BillingClient client, String skuType) {
        this.client = client;
        this.skuType = skuType;
    }

    @Override
    public Purchase.a_2 call() throws Exception {
        List<Purchase> purchases = new ArrayList<>();
        String continuationToken = null;
        do {
            Bundle bundle = client.service.getPurchases(client.m ? 9 : 3,
                    client.context.getPackageName(), skuType, continuationToken);
            int code = BillingUtils.getResponseCode(bundle, "BillingClient");
            if (code != 0) {
                return new Purchase.a_2(BillingResults.of(code, BillingUtils.getDebugMessage(bundle, "BillingClient")), null);
            }
            List<Purchase> page = BillingUtils.extractPurchases(bundle);
            if (page == null) {
                return new Purchase.a_2(BillingResults.j, null);
            }
            purchases.addAll(page);
            continuationToken = bundle.getString("INAPP_CONTINUATION_TOKEN");
        } while (continuationToken != null && !continuationToken.isEmpty());
        return new Purchase.a_2(BillingResults.k, purchases);
    }
}
