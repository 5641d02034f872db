/*
 * Holds fixed BillingResult values that the billing client returns without calling the service,
 * each built once by of when the class loads. Several codes are shared, so only the message tells
 * cases apart: -2 covers each feature the connected service lacks, 5 covers connecting twice, an
 * empty SKU type and a bad purchase token, and 6 covers internal and acknowledge errors.
 */
package app.billing.core;

/**
 * The fixed results the billing client reports without asking the service.
 */
public final class BillingResults {

    /**
     * Each constant is the same instance on every use, and its fields are public, so changing one
     * field would change every later result that returns that constant.
     */
    public static final BillingResult ACKNOWLEDGE_NOT_SUPPORTED = of(-2, "Client does not support acknowledging purchases.");
    public static final BillingResult BILLING_UNAVAILABLE = of(3, "Billing service unavailable on device.");
    public static final BillingResult CLIENT_CONNECTING = of(5, "Client is already in the process of connecting to billing service.");
    public static final BillingResult EMPTY_SKU_TYPE = of(5, "SKU type can't be empty.");
    public static final BillingResult EXTRA_PARAMS_NOT_SUPPORTED = of(-2, "Client does not support extra params.");
    public static final BillingResult OFFER_ID_TOKEN_NOT_SUPPORTED = of(-2, "Client does not support offer id tokens.");
    public static final BillingResult INVALID_PURCHASE_TOKEN = of(5, "Invalid purchase token.");
    public static final BillingResult INTERNAL_ERROR = of(6, "An internal error occurred.");
    /**
     * Success carries an empty message rather than null.
     */
    public static final BillingResult OK = of(0, "");
    public static final BillingResult SERVICE_DISCONNECTED = of(-1, "Service connection is disconnected.");
    public static final BillingResult SERVICE_TIMEOUT = of(-3, "Timeout communicating with service.");
    public static final BillingResult SUBSCRIPTIONS_NOT_SUPPORTED = of(-2, "Client does not support subscriptions.");
    public static final BillingResult SUBSCRIPTIONS_UPDATE_NOT_SUPPORTED = of(-2, "Client does not support subscriptions update.");
    public static final BillingResult MULTI_ITEM_NOT_SUPPORTED = of(-2, "Client does not support multi-item purchases.");
    public static final BillingResult ACKNOWLEDGE_ERROR = of(6, "Error acknowledging the purchase.");

    /**
     * Builds a new result each call; the constants above are the only calls in this file.
     */
    public static BillingResult of(int responseCode, String debugMessage) {
        BillingResult result = new BillingResult();
        result.responseCode = responseCode;
        result.debugMessage = debugMessage;
        return result;
    }
}
