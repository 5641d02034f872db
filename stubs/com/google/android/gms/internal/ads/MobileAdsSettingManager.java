/* Stand-in for part of the mobile ads SDK: a plain stand-in that shows no real ads. */
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK start state and the listeners waiting for the start.
 */
public class MobileAdsSettingManager {
    public static MobileAdsSettingManager instance;
    public final Object lock = new Object();
    public boolean initializing;
    public boolean initialized;
    public final List<OnInitializationCompleteListener> listeners = new ArrayList<>();
    public AdsManager manager;
    public Object requestConfiguration = new Object();
    public NoCallbackInitStatus initStatus;

    public static synchronized MobileAdsSettingManager getInstance() {
        if (instance == null) {
            instance = new MobileAdsSettingManager();
        }
        return instance;
    }

    /**
     * This is always a new, empty status, while the SDK reports each adapter's state.
     */
    public InitializationStatus getInitializationStatus() {
        return new InitializationStatus();
    }

    public String getVersionString() {
        return "20.0.0";
    }

    public void ensureManager(Context context) {
        if (manager == null) {
            manager = new AdsManager();
        }
    }

    /** The start finished: every waiting listener is told once. */
    public void finishInitialization() {
        List<OnInitializationCompleteListener> waiting;
        synchronized (lock) {
            initializing = false;
            initialized = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnInitializationCompleteListener listener : waiting) {
            listener.onInitializationComplete(getInitializationStatus());
        }
    }

    public class InitListener {
        public InitListener(Object unused) {
        }
    }
}
