/* Stand-in for part of the mobile ads SDK: a plain stand-in that shows no real ads. */
package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * Start callback: marks the SDK started and tells the waiting listeners.
 */
public class InitCallback implements Runnable {
    public final MobileAdsSettingManager manager;

    public InitCallback(MobileAdsSettingManager manager, Context context) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.finishInitialization();
    }
}
