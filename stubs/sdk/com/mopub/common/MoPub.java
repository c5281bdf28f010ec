// Stand-in for com.mopub.common.MoPub of the MoPub SDK (not served).
package com.mopub.common;

import android.content.Context;

/**
 * SDK start-up: there is nothing to start, so the listener is told at once.
 */
public class MoPub {
    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration, SdkInitializationListener sdkInitializationListener) {
        if (sdkInitializationListener != null) {
            sdkInitializationListener.onInitializationFinished();
        }
    }
}
