// Stand-in for com.mopub.mobileads.MoPubRewardedAds of the MoPub SDK (not served).
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

/**
 * Rewarded ads that never load: a load reports no fill on the main thread, and none is ever held.
 */
public class MoPubRewardedAds {
    private static MoPubRewardedAdListener rewardedAdListener;

    public static void setRewardedAdListener(MoPubRewardedAdListener listener) {
        rewardedAdListener = listener;
    }

    public static void loadRewardedAd(String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (rewardedAdListener != null) {
                rewardedAdListener.onRewardedAdLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public static boolean hasRewardedAd(String adUnitId) {
        return false;
    }

    public static void showRewardedAd(String adUnitId) {
    }
}
