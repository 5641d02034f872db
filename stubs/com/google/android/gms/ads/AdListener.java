/* Stand-in for part of the mobile ads SDK: a plain stand-in that shows no real ads. */
package com.google.android.gms.ads;

/**
 * Told when an ad loads, opens, closes, fails to load or is clicked.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }
}
