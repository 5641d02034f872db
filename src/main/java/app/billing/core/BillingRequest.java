package app.billing.core;

/**
 * Parameters of an acknowledge request.
 */
public final class BillingRequest {
    /**
     * Identifies the purchase to acknowledge; nothing else is sent.
     */
    public String purchaseToken;
}
