package app.bible.reader;

import android.app.Activity;

import com.mopub.mobileads.MoPubRewardedAds;
import com.pelvatro.superenglishandfrenchbible.R;

import app.ads.InterstitialHolder;
import app.ads.MopubInterstitialListener;
import app.ads.MopubRewardedListener;
import app.ads.RewardedHolder;
import app.bible.callbacks.AdCloseListener;

/**
 * Holds the full-screen ad a screen preloads (AdMob or MoPub, rewarded or interstitial) and shows
 * it when the screen is left; listener hears when the ad closes.
 */
public class AdDisplayManager {
    public final Activity activity;
    public final AdCloseListener listener;
    public final AppPreferences config;
    public MopubRewardedListener mopubRewardedListener;
    public RewardedHolder rewardedHolder;
    public MopubInterstitialListener mopubInterstitialListener;
    public InterstitialHolder interstitialHolder;

    public AdDisplayManager(Activity activity, AdCloseListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.config = AppPreferences.getInstance();
    }

    /**
     * True once whichever ad was preloaded has arrived.
     */
    public boolean isAdReady() {
        // MoPub rewarded readiness is read from the SDK by ad unit id, not from the listener.
        return (rewardedHolder != null && rewardedHolder.ad != null)
                || (interstitialHolder != null && interstitialHolder.ad != null)
                || (mopubInterstitialListener != null && mopubInterstitialListener.interstitial.isReady())
                || (mopubRewardedListener != null && MoPubRewardedAds.hasRewardedAd(activity.getResources().getString(R.string.mupob_rewarded_video)));
    }

    /**
     * Shows the ready ad; its dismissal reaches listener through the callbacks set at load.
     */
    public void showAd() {
        if (rewardedHolder != null && rewardedHolder.ad != null) {
            // The ads are checked in this order, and only the first ready one is shown: AdMob
            // rewarded, AdMob interstitial, MoPub interstitial, MoPub rewarded.
            rewardedHolder.ad.show(activity, RewardedHolder::onRewardEarned);
        } else if (interstitialHolder != null && interstitialHolder.ad != null) {
            interstitialHolder.ad.show(activity);
        } else if (mopubInterstitialListener != null && mopubInterstitialListener.interstitial.isReady()) {
            mopubInterstitialListener.interstitial.show();
        } else if (mopubRewardedListener != null) {
            // This branch does not check hasRewardedAd, so call isAdReady first.
            MoPubRewardedAds.showRewardedAd(activity.getResources().getString(R.string.mupob_rewarded_video));
        }
    }
}
