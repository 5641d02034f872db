/* Stand-in for part of the mobile ads SDK: a plain stand-in that shows no real ads. */
package com.google.android.gms.ads.initialization;

/**
 * The status of the ads SDK after its start.
 */
public class InitializationStatus {
}
