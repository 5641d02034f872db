package app.billing.core;

/**
 * Parameters of an acknowledge request; skuType carries the purchase token.
 */
public final class BillingRequest {
    public String skuType;
}
