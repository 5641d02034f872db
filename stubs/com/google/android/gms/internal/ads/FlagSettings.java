/* Stand-in for part of the mobile ads SDK: a plain stand-in that shows no real ads. */
package com.google.android.gms.internal.ads;

/**
 * Reads the SDK settings through its reader.
 */
public class FlagSettings {
    public static final FlagSettings INSTANCE = new FlagSettings();
    public final Reader reader = new Reader();

    public static class Reader {
        public <T> T get(Flag<T> flag) {
            return flag.defaultValue;
        }
    }
}
