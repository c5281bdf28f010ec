/*
 * An empty MoPub native event listener that discards impression and click events. MopubAdLoader
 * attaches it to each loaded native ad.
 */
package app.ads;

import android.view.View;

import com.mopub.nativeads.NativeAd;

public final class NoOpNativeEventListener implements NativeAd.MoPubNativeEventListener {
    @Override
    public void onImpression(final View view) {
        //Do nothing
    }

    @Override
    public void onClick(final View view) {
        //Do nothing
    }
}
