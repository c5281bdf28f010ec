/*
 * On dismissal, notifies the holder's close listener first and only then clears holder.ad, so
 * during onAdClosed the old ad is still set.
 */
package app.ads;

import com.google.android.gms.ads.FullScreenContentCallback;

public class RewardedInterstitialDismissCallback extends FullScreenContentCallback {
    public final RewardedHolder holder;

    public RewardedInterstitialDismissCallback(RewardedHolder holder){
        super();
        this.holder = holder;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();

        holder.callback.onAdClosed();
        holder.ad = null;

    }

}
