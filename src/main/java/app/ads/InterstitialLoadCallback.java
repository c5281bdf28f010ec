/*
 * Stores a newly loaded interstitial in the shared InterstitialHolder and attaches the full-screen
 * callback it was given, such as InterstitialDismissCallback.
 */
package app.ads;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final InterstitialHolder holder;
    public final FullScreenContentCallback callback;

    public InterstitialLoadCallback(InterstitialHolder holder, FullScreenContentCallback callback){
        super();
        this.holder = holder;
        this.callback = callback;
    }

    /**
     * A failed load only defers to the superclass and leaves holder.ad unchanged.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        holder.ad = interstitialAd;
        // The callback is attached here because the ad object first exists at this point.
        interstitialAd.setFullScreenContentCallback(callback);
    }
}
