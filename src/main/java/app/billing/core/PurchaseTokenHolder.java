package app.billing.core;

/**
 * Purchase Token Holder class.
 **/

public class PurchaseTokenHolder
{

  // -- Fields --//
  public final String purchaseToken;

  // -- Construction --//

  public PurchaseTokenHolder(final String purchaseToken)
  {
    // The token is stored as given; null is not rejected here.
    this.purchaseToken = purchaseToken;
  }
}
