/* Stand-in for part of the Play Billing library (named here only in its shrunk form): a small working client part that talks to services.remote.RemoteInterface. */
package c.a.a.a;

import app.billing.core.BillingResult;

/**
 * Told when the connection to the billing service is set up.
 */
public interface e {
    void onBillingSetupFinished(BillingResult billingResult);
}
