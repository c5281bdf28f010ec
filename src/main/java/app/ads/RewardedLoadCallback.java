/*
 * Stores a loaded rewarded ad in the shared RewardedHolder and attaches the full-screen callback
 * it was given. With a RewardedInterstitialDismissCallback, that callback later clears holder.ad.
 */
package app.ads;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedLoadCallback extends RewardedAdLoadCallback {
    public final FullScreenContentCallback callback;
    public final RewardedHolder holder;

    public RewardedLoadCallback(RewardedHolder holder, FullScreenContentCallback callback){
        super();
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        super.onAdLoaded(rewardedAd);

        holder.ad = rewardedAd;
        rewardedAd.setFullScreenContentCallback(callback);


    }

}
