package app.billing.core;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Told of the product details the service answered.
 */
public interface ResponseListener {
    void onResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
