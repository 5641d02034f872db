/* Stand-in for part of the mobile ads SDK: a plain stand-in that shows no real ads. */
package com.google.android.gms.ads;

/**
 * An ad error.
 */
public class LoadAdError {
}
