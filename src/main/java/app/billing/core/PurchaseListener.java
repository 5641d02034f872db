package app.billing.core;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Told of purchases made or failed through the purchase flow.
 */
public interface PurchaseListener {
    /**
     * purchases is null when the flow failed or a purchase in the reply did not parse.
     */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
