/*
 * Ties a BillingReceiver to the Context it is registered with. unregisterReceiver unregisters only
 * while the receiver's registered flag is set, so a second call logs a warning rather than
 * reaching Context.unregisterReceiver again.
 */
package app.billing.core;

import android.content.Context;

import services.billing.internal.BillingUtils;

/**
 * Class used to manage {@link BillingClient}'s broadcast related tasks.
 */
public final class BillingBroadcastManager
{

    public final Context context;

    // Member variables.
    public final BillingReceiver receiver;

    // Construction.
    public BillingBroadcastManager
            (
                    final Context context,
                    final PurchaseListener listener
            )
    {
        this.context = context;
        // The receiver is built once per manager, from this manager and the purchase listener, and
        // is never replaced.
        this.receiver = new BillingReceiver(this, listener);
    }

    /**
     * Method used to unregister manager's receiver.
     */
    public final void unregisterReceiver()
    {
        if (receiver.registered)
        {
            context.unregisterReceiver(receiver.manager.receiver);
            // Clearing the flag sends any repeated call to the warning branch.
            receiver.registered = false;
        }
        else
        {
            BillingUtils.logWarn("BillingBroadcastManager", "Receiver is not registered.");
        }
    }
}
