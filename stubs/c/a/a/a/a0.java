/* Stand-in for part of the Play Billing library (named here only in its shrunk form): a small working client part that talks to services.remote.RemoteInterface. */
package c.a.a.a;

import app.billing.core.BillingResults;
import app.billing.core.ResultListener;

/**
 * Reports an acknowledge request that timed out.
 */
public final class a0 implements Runnable {
    public final ResultListener listener;

    public a0(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onResult(BillingResults.m);
    }
}
