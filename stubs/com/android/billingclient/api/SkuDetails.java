/* Stand-in for part of the Play Billing library: a small working client part that talks to services.remote.RemoteInterface. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store describes them: the JSON text and the parsed JSON.
 */
public class SkuDetails {
    public final String originalJson;
    public final JSONObject parsedJson;

    public SkuDetails(String json) throws JSONException {
        this.originalJson = json;
        // No check that productId and type are present, unlike the Play Billing library, which
        // throws IllegalArgumentException when either is empty.
        this.parsedJson = new JSONObject(json);
    }

    /** The product id. */
    public String getSku() {
        return parsedJson.optString("productId");
    }

    /** The product type, "inapp" or "subs". */
    public String getType() {
        return parsedJson.optString("type");
    }

    /** The package that sells the product, empty when it is the app's own. */
    public String getSkuPackageName() {
        return parsedJson.optString("packageName");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
