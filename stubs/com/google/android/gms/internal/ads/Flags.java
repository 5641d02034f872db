/* Stand-in for part of the mobile ads SDK: a plain stand-in that shows no real ads. */
package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * The SDK settings.
 */
public class Flags {
    public static final Flag<Boolean> INIT_WITH_CALLBACKS = new Flag<>(Boolean.TRUE);

    public static void initialize(Context context) {
    }
}
