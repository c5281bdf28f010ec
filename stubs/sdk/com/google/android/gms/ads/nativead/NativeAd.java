// Stand-in for com.google.android.gms.ads.nativead.NativeAd of Google Mobile Ads (play-services-ads is not served).
package com.google.android.gms.ads.nativead;

/**
 * A native ad. No load ever succeeds, so no instance exists.
 */
public abstract class NativeAd {
    public abstract void destroy();

    /**
     * Told when AdLoader has loaded a native ad.
     */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
