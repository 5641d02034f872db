/* Stand-in for part of the mobile ads SDK: a plain stand-in that shows no real ads. */
package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * The SDK loader.
 */
public class SdkLoader {
    public static SdkLoader instance;

    public void load(Context context, String appId) {
    }
}
