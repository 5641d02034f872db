/*
 * Counts interstitial requests, keeps an interstitial ad loaded, and shows it once at least five
 * requests have built up, either right away or as soon as a pending load finishes. Ads are skipped
 * entirely while BillingManager.purchaseDone is true.
 */
package app.ads.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import org.cynera.gmse.App;
import org.cynera.gmse.MainActivity;

public class InterstitialManager extends AdListener {

    /**
     * Restored from preferences in the constructor and reset to 0 each time an ad is shown.
     */
    public int adCounter;
    public final InterstitialAd interstitialAd;

    @Override
    public void onAdLoaded() {
        // Covers the case where the count reached 5 before an ad was ready: the ad loaded after
        // that point is shown as soon as it arrives.
        if (adCounter >= 5) {
            adCounter = 0;
            interstitialAd.show();
        }
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
    }

    @Override
    public void onAdClicked() {
    }

    // Counts calls and shows the interstitial on every fifth one once it is loaded.
    public static void showInterstitial(Activity activity) {
        if (BillingManager.purchaseDone) {
            return;
        }
        // The activity must be a MainActivity; any other type throws ClassCastException here.
        MainActivity mainActivity = (MainActivity) activity;
        if (mainActivity.adHelper != null) {
            mainActivity.adHelper.adCounter++;
            Log.i("AppLog", "show: " + mainActivity.adHelper.adCounter);
            if (!mainActivity.adHelper.interstitialAd.isLoaded()) {
                mainActivity.adHelper.interstitialAd.loadAd(new AdRequest(new AdRequest.Builder()));
                Log.i("AppLog", "!mInterstitialAd.isLoaded");
            }
            // For example, with the counter at 4, the next call raises it to 5. The ad is shown
            // now if already loaded, and otherwise from onAdLoaded.
            if (mainActivity.adHelper.adCounter >= 5 && mainActivity.adHelper.interstitialAd.isLoaded()) {
                mainActivity.adHelper.adCounter = 0;
                Log.i("AppLog", "show: must show");
                mainActivity.adHelper.interstitialAd.show();
            }
        }
    }

    public InterstitialManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(this);
        adCounter = App.preferences.getInt("pref_ad_counter", 0);
    }
}
