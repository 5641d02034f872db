package app.billing.core;

/**
 * The fixed results the billing client reports without asking the service.
 */
public final class BillingResults {

    public static final BillingResult b = of(-2, "Client does not support acknowledging purchases.");
    public static final BillingResult c = of(3, "Billing service unavailable on device.");
    public static final BillingResult d = of(5, "Client is already in the process of connecting to billing service.");
    public static final BillingResult f = of(5, "SKU type can't be empty.");
    public static final BillingResult g = of(-2, "Client does not support extra params.");
    public static final BillingResult h = of(-2, "Client does not support offer id tokens.");
    public static final BillingResult i = of(5, "Invalid purchase token.");
    public static final BillingResult j = of(6, "An internal error occurred.");
    public static final BillingResult k = of(0, "");
    public static final BillingResult SERVICE_DISCONNECTED = of(-1, "Service connection is disconnected.");
    public static final BillingResult m = of(-3, "Timeout communicating with service.");
    public static final BillingResult n = of(-2, "Client does not support subscriptions.");
    public static final BillingResult o = of(-2, "Client does not support subscriptions update.");
    public static final BillingResult p = of(-2, "Client does not support multi-item purchases.");
    public static final BillingResult ACKNOWLEDGE_ERROR = of(6, "Error acknowledging the purchase.");

    public static BillingResult of(int responseCode, String debugMessage) {
        BillingResult result = new BillingResult();
        result.responseCode = responseCode;
        result.debugMessage = debugMessage;
        return result;
    }
}
