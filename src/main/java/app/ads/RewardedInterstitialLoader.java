/*
 * Loads a rewarded interstitial from the game_rewarded_ad_unit resource and keeps it in ad. It
 * wires up a RewardedDismissCallback so that dismissal reaches callback. Each load clears ad
 * first, and ad is set only when the asynchronous load succeeds. That leaves it null while a load
 * is pending and after a failure.
 */
package app.ads;

import android.app.Activity;

import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import app.bible.callbacks.AdCloseListener;

public class RewardedInterstitialLoader {
    public RewardedInterstitialAd ad;
    public Activity activity;
    public AdCloseListener callback;
    /**
     * Kept next to the ad; load itself does not use it.
     */
    public OnUserEarnedRewardListener rewardListener;


    public RewardedInterstitialLoader(Activity activity, OnUserEarnedRewardListener rewardListener, AdCloseListener callback){
        this.activity = activity;
        this.rewardListener = rewardListener;
        this.callback = callback;
    }

    public void load(){
        // Clearing ad first means a stale ad cannot be found here while the new request is
        // pending.
        ad = null;
        RewardedInterstitialAd.load(
                activity,
                activity.getResources().getString(R.string.game_rewarded_ad_unit),
                new AdRequest.Builder().build(),
                new RewardedInterstitialAdLoadCallback(){
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }

                    @Override
                    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                        ad = rewardedInterstitialAd;
                        // The loader itself is passed rather than its callback, so the dismiss
                        // callback reads callback when dismissal happens.
                        ad.setFullScreenContentCallback(new RewardedDismissCallback(RewardedInterstitialLoader.this));
                    }
                }
        );
    }
}
