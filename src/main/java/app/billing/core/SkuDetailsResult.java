/*
 * Immutable carrier that pairs a response code and debug message with the list of SkuDetails they
 * describe; the constructor stores all three as given, even when null.
 */
package app.billing.core;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Class which holds a SkuDetails result from {@link BillingClient}.
 */
public final class SkuDetailsResult {

  public final int responseCode;
  public final String debugMessage;
  public final List<SkuDetails> skuDetailsList;

  public SkuDetailsResult(int responseCode, String debugMessage, List<SkuDetails> skuDetailsList) {
    this.responseCode = responseCode;
    this.debugMessage = debugMessage;
    this.skuDetailsList = skuDetailsList;
  }
}
