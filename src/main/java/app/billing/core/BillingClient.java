package app.billing.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import c.a.a.a.q;
import services.billing.internal.BillingUtils;
import services.remote.RemoteInterface;

/**
 * Client of the store's billing service. State a: 0 disconnected, 1 connecting, 2 connected,
 * 3 closed. The flags say what the connected service supports: i subscriptions, j subscription
 * updates, l extra buy params, m acknowledging (API 9), o multi-item purchases (API 10),
 * p package-named products (API 15); q asks for pending purchases.
 */
public class BillingClient {

    public int a;
    public final String libraryVersion;
    public final Context context;
    public final BillingBroadcastManager d;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public RemoteInterface service;
    public q h;
    public boolean i, j, l, m, o, p;
    public boolean q = true;
    public ExecutorService r_2;

    public BillingClient(String libraryVersion, Context context, PurchaseListener listener) {
        this.libraryVersion = libraryVersion == null ? "3.0.0" : libraryVersion;
        this.context = context.getApplicationContext();
        this.d = new BillingBroadcastManager(this.context, listener);
    }

    /**
     * Ready once connected and bound.
     */
    public boolean a() {
        return a == 2 && service != null && h != null;
    }

    /**
     * The result of a call that could not be queued.
     */
    public BillingResult c() {
        return a == 0 || a == 3 ? BillingResults.SERVICE_DISCONNECTED : BillingResults.j;
    }

    /**
     * Reports a failed purchase flow to the purchase listener on the main thread.
     */
    public void d(final BillingResult result) {
        post(() -> d.receiver.a.h(result, null));
    }

    /**
     * Runs the call on the client's executor; when it has not finished near the timeout it is
     * cancelled and onTimeout runs on the main thread. Null when the executor refuses the call.
     */
    public <T> Future<T> e(Callable<T> callable, long timeoutMillis, final Runnable onTimeout) {
        if (r_2 == null) {
            r_2 = Executors.newFixedThreadPool(4);
        }
        final Future<T> future;
        try {
            future = r_2.submit(callable);
        } catch (RejectedExecutionException e) {
            BillingUtils.logWarn("BillingClient", "Async task throws exception " + e);
            return null;
        }
        handler.postDelayed(() -> {
            if (!future.isDone() && !future.isCancelled()) {
                future.cancel(true);
                BillingUtils.logWarn("BillingClient", "Async task is taking too long, cancel it!");
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, (long) (timeoutMillis * 0.95));
        return future;
    }

    public void post(Runnable runnable) {
        if (!Thread.interrupted()) {
            handler.post(runnable);
        }
    }
}
