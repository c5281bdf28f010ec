// Stand-in for com.mopub.nativeads.NativeAd of the MoPub SDK (not served).
package com.mopub.nativeads;

import android.view.View;

/**
 * A MoPub native ad. No request ever succeeds, so no instance exists.
 */
public abstract class NativeAd {
    public abstract void setMoPubNativeEventListener(MoPubNativeEventListener listener);

    /**
     * Impression and click events of a native ad.
     */
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
