/* Stand-in for part of the mobile ads SDK: a plain stand-in that shows no real ads. */
package com.google.android.gms.internal.ads;

/**
 * The start status kept when the start runs without callbacks.
 */
public class NoCallbackInitStatus {
    public final MobileAdsSettingManager manager;

    public NoCallbackInitStatus(MobileAdsSettingManager manager) {
        this.manager = manager;
    }
}
