/* Stand-in for part of the Play Billing library: a small working client part that talks to services.remote.RemoteInterface. */
package com.android.billingclient.api;

import app.billing.core.BillingResults;
import app.billing.core.ResultListener;

/**
 * Reports an acknowledge request that timed out.
 */
public final class AcknowledgeTimeoutRunnable implements Runnable {
    public final ResultListener listener;

    public AcknowledgeTimeoutRunnable(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onResult(BillingResults.SERVICE_TIMEOUT);
    }
}
