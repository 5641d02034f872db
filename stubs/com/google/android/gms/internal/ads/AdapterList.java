/* Stand-in for part of the mobile ads SDK: a plain stand-in that shows no real ads. */
package com.google.android.gms.internal.ads;

/**
 * The adapter list handed to the SDK at start.
 */
public class AdapterList {
}
