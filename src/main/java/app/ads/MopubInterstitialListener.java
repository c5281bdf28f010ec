/*
 * Connects a MoPub interstitial to the app's AdCloseListener. Only dismissal does anything,
 * calling onAdClosed; load, failure, show and click are ignored.
 */
package app.ads;

import android.app.Activity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import app.bible.callbacks.AdCloseListener;

public class MopubInterstitialListener implements MoPubInterstitial.InterstitialAdListener {

    public Activity activity;
    public MoPubInterstitial interstitial;
    public AdCloseListener callback;

    public MopubInterstitialListener(Activity activity, AdCloseListener callback){
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

    }

    /**
     * A failure is not forwarded, so onAdClosed fires only after a shown ad is dismissed.
     */
    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        callback.onAdClosed();
    }
}
