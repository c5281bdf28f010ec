// Stand-in for com.facebook.FacebookSdk of the Facebook SDK (facebook-core 16.0.0 is served, but its
// sdkInitialize throws without a com.facebook.sdk.ApplicationId in the manifest, which this app lacks).
package com.facebook;

import android.content.Context;

/**
 * SDK start-up: there is nothing to start.
 */
public final class FacebookSdk {
    /**
     * This does nothing, unlike the SDK, which sets itself up.
     */
    public static void sdkInitialize(Context applicationContext) {
    }
}
