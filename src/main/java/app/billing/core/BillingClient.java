package app.billing.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import com.android.billingclient.api.BillingServiceConnection;
import services.billing.internal.BillingUtils;
import services.remote.RemoteInterface;

/**
 * Client of the store's billing service. State: 0 disconnected, 1 connecting, 2 connected,
 * 3 closed. The flags say what the connected service supports; apiV9Supported covers
 * acknowledging, multiItemSupported is API 10 and skuPackageNameSupported API 15.
 */
public class BillingClient {

    public int state;
    public final String libraryVersion;
    public final Context context;
    public final BillingBroadcastManager broadcastManager;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public RemoteInterface service;
    public BillingServiceConnection connection;
    public boolean subscriptionsSupported, subscriptionUpdateSupported, extraParamsSupported, apiV9Supported,
            multiItemSupported, skuPackageNameSupported;
    public boolean pendingPurchasesEnabled = true;
    public ExecutorService executor;

    public BillingClient(String libraryVersion, Context context, PurchaseListener listener) {
        // A null version falls back to "3.0.0", so libraryVersion is never null.
        this.libraryVersion = libraryVersion == null ? "3.0.0" : libraryVersion;
        // Keeps the application context, so the client holds no reference to the caller's
        // Activity.
        this.context = context.getApplicationContext();
        this.broadcastManager = new BillingBroadcastManager(this.context, listener);
    }

    /**
     * Ready once connected and bound.
     */
    public boolean isReady() {
        // All three must hold. State 2 with a null service or connection is not ready.
        return state == 2 && service != null && connection != null;
    }

    /**
     * The result of a call that could not be queued.
     */
    public BillingResult notQueuedResult() {
        // Disconnected (0) and closed (3) give SERVICE_DISCONNECTED. Connecting (1) and connected
        // (2) give INTERNAL_ERROR.
        return state == 0 || state == 3 ? BillingResults.SERVICE_DISCONNECTED : BillingResults.INTERNAL_ERROR;
    }

    /**
     * Reports a failed purchase flow to the purchase listener on the main thread.
     */
    public void postPurchaseFailure(final BillingResult result) {
        // The purchase list is null, as the listener contract allows for a failed flow.
        post(() -> broadcastManager.receiver.listener.onPurchasesUpdated(result, null));
    }

    /**
     * Runs the call on the client's executor; when it has not finished near the timeout it is
     * cancelled and onTimeout runs on the main thread. Null when the executor refuses the call.
     */
    public <T> Future<T> executeAsync(Callable<T> callable, long timeoutMillis, final Runnable onTimeout) {
        if (executor == null) {
            // Created on first use. Up to four calls run at the same time.
            executor = Executors.newFixedThreadPool(4);
        }
        final Future<T> future;
        try {
            future = executor.submit(callable);
        } catch (RejectedExecutionException e) {
            BillingUtils.logWarn("BillingClient", "Async task throws exception " + e);
            // Callers must handle null: a refused submission is only logged.
            return null;
        }
        // Fires at 95% of the timeout, e.g. 30000 ms gives a check after 28500 ms.
        handler.postDelayed(() -> {
            // A call that finished before the check runs is left alone and onTimeout is skipped.
            if (!future.isDone() && !future.isCancelled()) {
                // true also interrupts the thread running the call.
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
        // Thread.interrupted clears the flag as it reads it. An interrupted caller, such as a task
        // cancelled with cancel(true), posts nothing.
        if (!Thread.interrupted()) {
            handler.post(runnable);
        }
    }
}
