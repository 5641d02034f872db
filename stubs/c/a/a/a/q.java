/* Stand-in for part of the Play Billing library (named here only in its shrunk form): a small working client part that talks to services.remote.RemoteInterface. */
package c.a.a.a;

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
 * listener c_4 that setup finished. b is set when the client ends the connection.
 */
public final class q implements ServiceConnection {
    public final Object a = new Object();
    public boolean b;
    public e c_4;
    public final BillingClient client;

    public q(BillingClient client, e listener) {
        this.client = client;
        this.c_4 = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        BillingUtils.a("BillingClient", "Billing service connected.");
        client.service = RemoteInterface.Stub.asInterface(binder);
        if (client.e(this::setUp, 30000L, () -> report(BillingResults.m)) == null) {
            report(client.c());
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
            client.i = client.service.isBillingSupported(5, packageName, "subs") == 0;
            client.j = client.i;
            client.l = version >= 6;
            client.m = version >= 9;
            client.o = version >= 10;
            client.p = version >= 15;
            if (version == 0) {
                client.a = 0;
                result = BillingResults.c;
            } else {
                client.a = 2;
                result = BillingResults.k;
            }
        } catch (Exception e) {
            BillingUtils.logWarn("BillingClient", "Exception while checking if billing is supported: " + e);
            client.a = 0;
            client.service = null;
            result = BillingResults.SERVICE_DISCONNECTED;
        }
        final BillingResult finalResult = result;
        client.post(() -> report(finalResult));
        return null;
    }

    public void report(BillingResult result) {
        synchronized (a) {
            if (c_4 != null) {
                c_4.onBillingSetupFinished(result);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        BillingUtils.logWarn("BillingClient", "Billing service disconnected.");
        client.service = null;
        client.a = 0;
    }
}
