// Stand-in for com.google.android.gms.ads.AdLoadCallback of Google Mobile Ads (play-services-ads is not served).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Result of a full-screen ad load; every method does nothing until overridden.
 */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /**
     * Reports no fill on the main thread, as every load of this stand-in ends.
     */
    public static void postNoFill(AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(LoadAdError.noFill()));
    }
}
