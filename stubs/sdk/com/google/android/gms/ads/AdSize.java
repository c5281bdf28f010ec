// Stand-in for com.google.android.gms.ads.AdSize of Google Mobile Ads (play-services-ads is not served).
package com.google.android.gms.ads;

/**
 * The size of a banner; no banner is ever shown, so the sizes only name themselves.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
