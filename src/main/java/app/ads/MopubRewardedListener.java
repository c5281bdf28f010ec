/*
 * Passes the close of a MoPub rewarded ad on to the app's AdCloseListener. Every other callback
 * has an empty body, including load results, show errors and reward completion.
 */
package app.ads;

import android.app.Activity;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedAdListener;

import java.util.Set;

import app.bible.callbacks.AdCloseListener;

public class MopubRewardedListener implements MoPubRewardedAdListener {

    public Activity activity;
    public AdCloseListener callback;

    public MopubRewardedListener(Activity activity, AdCloseListener callback){
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onRewardedAdLoadSuccess(String adUnitId) {

    }

    @Override
    public void onRewardedAdLoadFailure(String adUnitId, MoPubErrorCode errorCode) {

    }

    @Override
    public void onRewardedAdStarted(String adUnitId) {

    }

    /**
     * A show error is not forwarded, so the close listener is not called for an ad that never
     * appears.
     */
    @Override
    public void onRewardedAdShowError(String adUnitId, MoPubErrorCode errorCode) {

    }

    @Override
    public void onRewardedAdClicked(String adUnitId) {

    }

    @Override
    public void onRewardedAdClosed(String adUnitId) {
        callback.onAdClosed();

    }

    @Override
    public void onRewardedAdCompleted(Set<String> adUnitIds, MoPubReward reward) {

    }
}
