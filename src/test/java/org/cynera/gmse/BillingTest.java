/*
 * Robolectric tests that run the remove-ads purchase through StoreBillingService and check the
 * interstitial ad counting. Each test resets the singletons, then start builds MainActivity and
 * waits until ads or a finished purchase are in place. buy walks the purchase intents from
 * MainActivity through ProxyBillingActivity to StorePurchaseActivity and feeds the store's result
 * back. The tests then check BillingManager.purchaseDone, the acknowledgements and the menu item,
 * or count the interstitials shown across searches and an activity restart.
 */
package org.cynera.gmse;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Toolbar;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.vending.billing.StoreBillingService;
import com.android.vending.billing.StorePurchaseActivity;

import java.io.IOException;

import app.ads.billing.BillingManager;
import app.proxy.net.ProxyManager;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The remove-ads purchase against the store stand-in, and the interstitial ads. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    @Before
    public void setUp() {
        // Static state carries over between tests in one process, so it is cleared before each
        // test.
        TestSupport.resetSingletons();
    }

    public void start(boolean withStore) throws InterruptedException {
        if (withStore) {
            // Registering the store before the activity is built lets the billing connection find
            // it at startup.
            Start.registerStore();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Startup is asynchronous, so the test waits until either the ad helper exists or a
        // purchase already counts as done.
        TestSupport.waitFor(() -> activity.adHelper != null || BillingManager.purchaseDone);
        if (withStore) {
            // With a store present the product details must be loaded before any purchase, or the
            // menu click would find no SKU.
            TestSupport.waitFor(() -> BillingManager.instance.skuDetailsMap != null);
        }
    }

    public MenuItem removeAdsItem() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_no_ads);
    }

    /** Runs "Remove ads" through the store's purchase screen and hands its answer back. */
    public void buy() throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.action_no_ads);
        // The first hop must be ProxyBillingActivity, which then starts the store screen for a
        // result.
        Intent proxyIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProxyBillingActivity.class.getName(), proxyIntent.getComponent().getClassName());
        ProxyBillingActivity proxy = Robolectric.buildActivity(ProxyBillingActivity.class, proxyIntent).create().get();
        ShadowActivity.IntentForResult screen = shadowOf(proxy).getNextStartedActivityForResult();
        assertEquals(StorePurchaseActivity.class.getName(), screen.intent.getComponent().getClassName());
        StorePurchaseActivity store = Robolectric.buildActivity(StorePurchaseActivity.class, screen.intent).create().get();
        // The store screen's result code and intent go back to the proxy activity as if the user
        // had finished the purchase.
        shadowOf(proxy).receiveResult(screen.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertTrue(proxy.isFinishing());
        // Idling the main looper runs the purchase listener calls posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidPurchaseLeavesTheAdsOn() throws Exception {
        start(true);
        assertNotNull(BillingManager.instance.skuDetailsMap.get(StoreBillingService.PRODUCT));
        // Before any purchase, ads are on and the product is known.
        assertFalse(BillingManager.purchaseDone);
        assertNotNull(activity.adHelper);

        buy();
        // Without a paid answer from the store, the purchase is not recorded and the menu item
        // stays visible.
        assertFalse(BillingManager.purchaseDone);
        assertTrue(removeAdsItem().isVisible());
    }

    @Test
    public void paidPurchaseIsAcknowledgedAndHidesTheMenuItem() throws Exception {
        start(true);
        // Set before buy, so the store screen answers with a paid purchase.
        StoreBillingService.answerPaid(true);
        buy();
        TestSupport.waitFor(() -> BillingManager.purchaseDone);
        // Exactly one acknowledge call must reach the store for the single purchase.
        assertEquals(1, StoreBillingService.acknowledged.size());
        assertFalse(removeAdsItem().isVisible());
    }

    @Test
    public void withoutAStoreTheAppStartsAndThePurchaseFails() throws Exception {
        start(false);
        assertFalse(BillingManager.purchaseDone);
        // With no store, the click shows the failure toast and starts no activity.
        shadowOf(activity).clickMenuItem(R.id.action_no_ads);
        assertEquals("The purchase could not be started", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void everyFifthSearchShowsTheInterstitialAndTheCountSurvivesARestart() throws Exception {
        // Every connection fails at once, so searches load no network data and only the ad
        // counting is exercised.
        ProxyManager.activeFactory = url -> {
            throw new IOException("offline");
        };
        start(true);
        for (int i = 0; i < 3; i++) {
            search();
        }
        assertEquals(0, InterstitialAd.shownCount);
        // The activity is torn down fully, so the next build must read the counter back from saved
        // state.
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Three searches made before the restart are still counted.
        assertEquals(3, activity.adHelper.adCounter);
        search();
        assertEquals(0, InterstitialAd.shownCount);
        search();
        // The fifth search overall shows one interstitial and resets the counter to 0.
        assertEquals(1, InterstitialAd.shownCount);
        assertEquals(0, activity.adHelper.adCounter);
    }

    public void search() {
        // Each search opens a screen and then returns, with the looper idled after each step so
        // posted work finishes.
        activity.findViewById(R.id.search_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onNavigateUp();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
