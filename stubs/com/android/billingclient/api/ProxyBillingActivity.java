/* Stand-in for part of the Play Billing library: a small working client part that talks to services.remote.RemoteInterface. */
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

/**
 * Opens the store's purchase screen from the BUY_INTENT extra and broadcasts its answer to the
 * app's billing client as a purchases update.
 */
public class ProxyBillingActivity extends Activity {

    public static final int REQUEST_CODE_LAUNCH_ACTIVITY = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        try {
            startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE_LAUNCH_ACTIVITY,
                    new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException | RuntimeException e) {
            Log.w("ProxyBillingActivity", "Unable to launch the purchase screen: " + e);
            Intent update = new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(getPackageName());
            update.putExtra("RESPONSE_CODE", 6);
            update.putExtra("DEBUG_MESSAGE", "An internal error occurred.");
            sendBroadcast(update);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LAUNCH_ACTIVITY) {
            Intent update = new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(getPackageName());
            if (data != null && data.getExtras() != null) {
                update.putExtras(data.getExtras());
            } else {
                // No answer from the store screen counts as a cancelled purchase.
                update.putExtra("RESPONSE_CODE", 1);
            }
            sendBroadcast(update);
        }
        finish();
    }
}
