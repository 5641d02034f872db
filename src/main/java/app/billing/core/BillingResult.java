package app.billing.core;

/**
 * The outcome of a billing call: the service's response code and its debug message.
 */
public final class BillingResult {
    /**
     * 0 means OK. BillingResults lists the codes the client makes itself.
     */
    public int responseCode;
    public String debugMessage;
}
