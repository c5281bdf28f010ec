/*
 * Holds the state for one rewarded ad. The activity is fixed, and ad is set by
 * RewardedLoadCallback and cleared by RewardedInterstitialDismissCallback.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.bible.callbacks.AdCloseListener;

public class RewardedHolder {

    public RewardedAd ad;
    public final Activity activity;

    public AdCloseListener callback;

    public RewardedHolder(Activity activity, AdCloseListener callback){
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Static and empty, so an earned reward has no effect here.
     */
    public static void onRewardEarned(RewardItem item){

    }
}
