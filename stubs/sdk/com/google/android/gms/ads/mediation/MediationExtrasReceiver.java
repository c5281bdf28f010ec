// Stand-in for com.google.android.gms.ads.mediation.MediationExtrasReceiver of Google Mobile Ads (play-services-ads is not served).
package com.google.android.gms.ads.mediation;

/**
 * Marks a mediation adapter that takes network extras in an AdRequest.
 */
public interface MediationExtrasReceiver {
}
