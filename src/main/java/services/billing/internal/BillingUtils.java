package services.billing.internal;

import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Logging and the reading of the billing service's reply bundles.
 */
public final class BillingUtils {

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logWarn(String tag, String message) {
        Log.w(tag, message);
    }

    /**
     * RESPONSE_CODE of the reply; a missing bundle is an error (6), a missing code means OK.
     */
    public static int getResponseCode(Bundle bundle, String tag) {
        if (bundle == null) {
            logWarn(tag, "Unexpected null bundle received!");
            // 6 is the same code as BillingResults.INTERNAL_ERROR.
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        }
        // Any Number is taken, e.g. a Long is narrowed with intValue.
        if (code instanceof Number) {
            return ((Number) code).intValue();
        }
        logWarn(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    public static String getDebugMessage(Bundle bundle, String tag) {
        if (bundle == null) {
            return "";
        }
        String message = bundle.getString("DEBUG_MESSAGE");
        // Never null: a missing bundle or message gives "".
        return message == null ? "" : message;
    }

    /**
     * The purchases of a reply: the data and signature lists taken pair by pair; null when the
     * reply has none or one does not parse.
     */
    public static List<Purchase> extractPurchases(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        List<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (data == null || signatures == null) {
            return null;
        }
        List<Purchase> purchases = new ArrayList<>();
        // When the lists differ in length, the extra entries of the longer one are dropped.
        for (int i = 0; i < data.size() && i < signatures.size(); i++) {
            try {
                purchases.add(new Purchase(data.get(i), signatures.get(i)));
            } catch (JSONException e) {
                logWarn("BillingClient", "Got an exception trying to decode the purchase: " + e);
                // One entry that fails to parse drops the whole list, not just that purchase.
                return null;
            }
        }
        return purchases;
    }
}
