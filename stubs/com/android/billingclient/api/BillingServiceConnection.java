/* Stand-in for part of the Play Billing library: a small working client part that talks to services.remote.RemoteInterface. */
package com.android.billingclient.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.billing.core.BillingClient;
import app.billing.core.BillingResult;
import app.billing.core.BillingResults;
import services.billing.internal.BillingUtils;
import services.remote.RemoteInterface;

/**
 * Connection to the billing service: once bound it finds what the service supports and tells the
 * listener that setup finished. disconnected is set when the client ends the connection.
 */
public final class BillingServiceConnection implements ServiceConnection {
    public final Object lock = new Object();
    public boolean disconnected;
    public BillingClientStateListener listener;
    public final BillingClient client;

    public BillingServiceConnection(BillingClient client, BillingClientStateListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        BillingUtils.logInfo("BillingClient", "Billing service connected.");
        client.service = RemoteInterface.Stub.asInterface(binder);
        if (client.executeAsync(this::setUp, 30000L, () -> report(BillingResults.SERVICE_TIMEOUT)) == null) {
            report(client.notQueuedResult());
        }
    }

    public Object setUp() {
        BillingResult result;
        try {
            String packageName = client.context.getPackageName();
            int version = 0;
            for (int v = 15; v >= 3; v--) {
                if (client.service.isBillingSupported(v, packageName, "inapp") == 0) {
                    version = v;
                    break;
                }
            }
            client.subscriptionsSupported = client.service.isBillingSupported(5, packageName, "subs") == 0;
            client.subscriptionUpdateSupported = client.subscriptionsSupported;
            client.extraParamsSupported = version >= 6;
            client.apiV9Supported = version >= 9;
            client.multiItemSupported = version >= 10;
            client.skuPackageNameSupported = version >= 15;
            if (version == 0) {
                client.state = 0;
                result = BillingResults.BILLING_UNAVAILABLE;
            } else {
                client.state = 2;
                result = BillingResults.OK;
            }
        } catch (Exception e) {
            BillingUtils.logWarn("BillingClient", "Exception while checking if billing is supported: " + e);
            client.state = 0;
            client.service = null;
            result = BillingResults.SERVICE_DISCONNECTED;
        }
        final BillingResult finalResult = result;
        client.post(() -> report(finalResult));
        return null;
    }

    public void report(BillingResult result) {
        synchronized (lock) {
            if (listener != null) {
                listener.onBillingSetupFinished(result);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Unlike the Play Billing library, which also calls the listener's
        // onBillingServiceDisconnected here, this stub only clears the service and the state and
        // tells the listener nothing.
        BillingUtils.logWarn("BillingClient", "Billing service disconnected.");
        client.service = null;
        client.state = 0;
    }
}
