// Stand-in for com.google.android.gms.ads.AdListener of Google Mobile Ads (play-services-ads is not served).
package com.google.android.gms.ads;

/**
 * Ad events of banner and native ads; every method does nothing until overridden.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
