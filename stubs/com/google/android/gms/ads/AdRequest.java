/* Stand-in for part of the mobile ads SDK: a plain stand-in that shows no real ads. */
package com.google.android.gms.ads;

/**
 * An ad request, made by its builder.
 */
public class AdRequest {
    public AdRequest(Builder builder) {
    }

    public static class Builder {
    }
}
