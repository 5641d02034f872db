/*
 * Loads the default shared preferences into the static App.preferences field, which other classes
 * read, then applies the saved use-proxy switch through ProxyManager before any activity runs.
 */
package org.cynera.gmse;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.proxy.net.ProxyManager;

/**
 * Main application
 */
public class App extends Application {

    /**
     * Shared preferences for the application
     */
    public static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean useProxy = preferences.getBoolean(getString(R.string.pref_use_proxy), false);

        try {
            // Any exception from applying the proxy is only logged, so startup goes on without it.
            ProxyManager.apply(useProxy, preferences);
        } catch (Exception e) {
            Log.e("AppLog", e.toString(), e);
        }
    }
}
