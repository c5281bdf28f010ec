/*
 * Holds the state for one interstitial. The activity and close listener are set once, and ad is
 * filled by InterstitialLoadCallback and cleared by InterstitialDismissCallback.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.bible.callbacks.AdCloseListener;

public class InterstitialHolder {
    public InterstitialAd ad;
    public Activity activity;
    public AdCloseListener callback;

    public InterstitialHolder(Activity activity, AdCloseListener callback){
        this.activity = activity;
        this.callback = callback;
    }


}
