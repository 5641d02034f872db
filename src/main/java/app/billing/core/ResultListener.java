package app.billing.core;

/**
 * Told of the result of an acknowledge request.
 */
public interface ResultListener {
    /**
     * Only the result comes back; no purchase data.
     */
    void onResult(BillingResult billingResult);
}
