// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus of Google Mobile Ads (play-services-ads is not served).
package com.google.android.gms.ads.initialization;

/**
 * The state of the SDK after start-up.
 */
public interface InitializationStatus {
}
