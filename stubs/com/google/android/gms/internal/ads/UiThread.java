/* Stand-in for part of the mobile ads SDK: a plain stand-in that shows no real ads. */
package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * The SDK main-thread handler.
 */
public class UiThread {
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
}
