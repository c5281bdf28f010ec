/*
 * The full-screen callback for a RewardedInterstitialLoader's ad. Dismissal calls the loader's
 * close listener; failed shows and shown events are ignored.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class RewardedDismissCallback extends FullScreenContentCallback {

    public final RewardedInterstitialLoader loader;

    public RewardedDismissCallback(RewardedInterstitialLoader loader){
        super();
        this.loader = loader;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // loader.ad is not cleared here, so the dismissed ad stays referenced until load runs
        // again.
        loader.callback.onAdClosed();

    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {

    }

    @Override
    public void onAdShowedFullScreenContent() {

    }
}
