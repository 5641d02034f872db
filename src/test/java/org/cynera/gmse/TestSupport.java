package org.cynera.gmse;

import android.os.Looper;

import com.android.vending.billing.StoreBillingService;

import java.util.function.BooleanSupplier;

import app.ads.billing.BillingManager;
import app.filter.Bookmarks;
import app.intent.action.IntentMenu;
import app.proxy.net.ProxyManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test steps: the app's singletons outlive one test in Robolectric's sandbox, so each test
 * starts them anew; and waiting for the app's own threads while the main looper runs.
 */
public final class TestSupport {

    public static void resetSingletons() {
        Bookmarks.instance = null;
        IntentMenu.instance = null;
        BillingManager.instance = null;
        BillingManager.purchaseDone = false;
        com.google.android.gms.internal.ads.MobileAdsSettingManager.instance = null;
        com.google.android.gms.ads.InterstitialAd.shownCount = 0;
        StoreBillingService.answerPaid(false);
        StoreBillingService.owned.clear();
        StoreBillingService.acknowledged.clear();
        // Turns the proxy off, so a proxy set by one test does not carry into the next.
        ProxyManager.apply(false, App.preferences);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last check after the loop, so a condition met during the final sleep still passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
