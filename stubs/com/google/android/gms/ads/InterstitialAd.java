/* Stand-in for part of the mobile ads SDK: a plain stand-in that shows no real ads. */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Interstitial ad: loads at once, tells the listener, and counts the times it is shown.
 */
public class InterstitialAd {
    public static int shownCount;
    public String adUnitId;
    public AdListener listener;
    public boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * This loads at once and tells the listener before returning, while the SDK loads over the
     * network and reports later.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /** Shows the loaded ad; it has to be loaded again before the next show. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shownCount++;
        if (listener != null) {
            listener.onAdOpened();
        }
    }
}
