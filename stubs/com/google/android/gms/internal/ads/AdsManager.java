/* Stand-in for part of the mobile ads SDK: a plain stand-in that shows no real ads. */
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * The SDK manager; its calls cross a binder, so each may throw RemoteException. start runs the
 * wrapped start callback.
 */
public class AdsManager {
    public void setInitListener(MobileAdsSettingManager.InitListener listener) throws RemoteException {
    }

    public void setAdapters(AdapterList adapters) throws RemoteException {
    }

    public void initialize() throws RemoteException {
    }

    public void start(String appId, ObjectWrapper<?> callback) throws RemoteException {
        ((Runnable) callback.wrapped).run();
    }
}
