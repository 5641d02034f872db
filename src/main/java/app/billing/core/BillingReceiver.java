/*
 * Turns each purchase-update broadcast into a listener call: the intent's extras give the response
 * code, debug message and purchase list, all read through BillingUtils.
 */
package app.billing.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import services.billing.internal.BillingUtils;

/**
 * Receives the purchase updates that the purchase flow broadcasts and hands them to the listener.
 */
public final class BillingReceiver extends BroadcastReceiver {

    public final BillingBroadcastManager manager;
    public final PurchaseListener listener;
    public boolean registered;

    public BillingReceiver(BillingBroadcastManager manager, PurchaseListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the intent has no extras, the result carries code 6 and an empty message, and the
        // purchase list is null.
        Bundle extras = intent.getExtras();
        BillingResult result = new BillingResult();
        result.responseCode = BillingUtils.getResponseCode(extras, "BillingBroadcastManager");
        result.debugMessage = BillingUtils.getDebugMessage(extras, "BillingBroadcastManager");
        // The listener runs on the thread that delivers the broadcast.
        listener.onPurchasesUpdated(result, BillingUtils.extractPurchases(extras));
    }
}
