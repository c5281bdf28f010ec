/*
 * When an interstitial is dismissed, clears holder.ad first and then calls the holder's close
 * listener, so that listener already sees no ad.
 */
package app.ads;

import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialDismissCallback extends FullScreenContentCallback {

    public final InterstitialHolder holder;

    public InterstitialDismissCallback(InterstitialHolder holder){
        super();
        this.holder = holder;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        holder.ad = null;
        holder.callback.onAdClosed();

    }
}
