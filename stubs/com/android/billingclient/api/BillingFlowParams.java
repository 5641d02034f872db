/* Stand-in for part of the Play Billing library: a small working client part that talks to services.remote.RemoteInterface. */
package com.android.billingclient.api;

import java.util.ArrayList;

/**
 * Purchase flow parameters.
 */
public final class BillingFlowParams {
    /**
     * Public fields with no builder, unlike the Play Billing library, where these are private and
     * set through newBuilder().
     */
    public boolean hasSkuPackageName;
    public String accountId;
    public String oldSku;
    public String oldSkuPurchaseToken;
    public String obfuscatedProfileId;
    public int prorationMode;
    public ArrayList<SkuDetails> skuDetailsList;
    public boolean vrPurchaseFlow;
}
