/*
 * Stand-in for the Play Store's billing service, registered as the device's billing service by
 * the start and the tests. It sells the app's one product, knows no purchase, and its purchase
 * screen answers "canceled". Only a test's own call to answerPaid(true) makes it answer "paid".
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import services.remote.RemoteInterface;

public class StoreBillingService extends RemoteInterface.Stub {

    public static final String PRODUCT = "org.cynera.gmse.no_ads";

    /** Whether the purchase screen answers "paid"; set only through answerPaid. */
    static boolean paid;
    /** The purchases made and the tokens acknowledged. */
    public static final List<String> owned = new ArrayList<>();
    public static final List<String> acknowledged = new ArrayList<>();

    public final Context context;

    public StoreBillingService(Context context) {
        this.context = context;
    }

    /** For tests only: the purchase screen answers "paid" from now on. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public static Bundle reply(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Answers 3 for "subs", so subscriptions always read as unsupported, unlike the Play
        // Store, which supports them.
        return apiVersion <= 15 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle bundle = reply(0);
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (ids != null && ids.contains(PRODUCT) && "inapp".equals(type)) {
            try {
                details.add(new JSONObject().put("productId", PRODUCT).put("type", "inapp")
                        .put("title", "Remove ads").put("price", "1.00 USD")
                        .put("skuDetailsToken", "token-" + PRODUCT).toString());
            } catch (JSONException e) {
                return reply(6);
            }
        }
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    public Bundle buyIntent(String sku) {
        if (!PRODUCT.equals(sku)) {
            return reply(4);
        }
        Bundle bundle = reply(0);
        Intent screen = new Intent(context, StorePurchaseActivity.class).putExtra("sku", sku);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return buyIntent(sku);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
            String developerPayload, Bundle extraParams) {
        return buyIntent(sku);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
            String newSku, String type, String developerPayload) {
        // Always answers 3 with no buy intent, where the Play Store returns one for a subscription
        // change.
        return reply(3);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Ignores type and continuationToken: all owned tokens come back in one page with no
        // INAPP_CONTINUATION_TOKEN, where the Play Store filters by type.
        Bundle bundle = reply(0);
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        synchronized (StoreBillingService.class) {
            for (String token : owned) {
                data.add(purchaseJson(token, acknowledged.contains(token)));
                // A fixed text, not the store's signature of the purchase data.
                signatures.add("signature");
            }
        }
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public Bundle acknowledgePurchase(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
        synchronized (StoreBillingService.class) {
            if (!owned.contains(purchaseToken)) {
                return reply(8);
            }
            if (!acknowledged.contains(purchaseToken)) {
                acknowledged.add(purchaseToken);
            }
        }
        return reply(0);
    }

    public static String purchaseJson(String token, boolean isAcknowledged) {
        try {
            return new JSONObject().put("productId", PRODUCT).put("purchaseToken", token)
                    .put("purchaseState", 0).put("acknowledged", isAcknowledged).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
