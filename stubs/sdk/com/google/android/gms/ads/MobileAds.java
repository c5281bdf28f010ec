// Stand-in for com.google.android.gms.ads.MobileAds of Google Mobile Ads (play-services-ads is not served).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * SDK start-up: there is nothing to start, so the listener is told at once.
 */
public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // Synchronous here, unlike the SDK's later callback.
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }
}
