/*
 * Handles events for the banner that NativeAdListener loads after a native ad fails, reading all
 * its settings from that owner. On load it tints the owner's background view and, if padding is
 * needed, schedules a BannerPaddingRunnable. Clicks, loads and opens are logged under the owner's
 * source class with the tag "banner".
 */
package app.ads;

import android.os.Handler;

import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import common.utils.AppUtils;

public class BannerAdListener extends AdListener {
    public final NativeAdListener owner;
    public final AdView adView;

    public BannerAdListener(NativeAdListener owner, AdView adView) {
        this.owner = owner;
        this.adView = adView;
    }

    @Override
    public void onAdClicked() {
        AppUtils.logAdActivity("clicked", owner.sourceClass, "banner");
    }

    @Override
    public void onAdLoaded() {
        if (owner.backgroundView != null) {
            // In light mode a banner gets listBackground, while a loaded native ad gets white.
            if (!owner.darkMode)
                owner.backgroundView.setBackgroundColor(owner.activity.getApplicationContext().getResources().getColor(R.color.listBackground));
            else
                owner.backgroundView.setBackgroundColor(owner.activity.getApplicationContext().getResources().getColor(R.color.darkModeTwi));
        }
        if (owner.needsPadding) {
            // The Handler posts to the current thread's looper, so the padding reads the banner's
            // height 200 ms after load rather than at once.
            new Handler().postDelayed(new BannerPaddingRunnable(this), 200);
        }
        // The banner logs its impression here on load, not from onAdImpression.
        AppUtils.logAdActivity("impression", owner.sourceClass, "banner");
    }

    @Override
    public void onAdOpened() {
        AppUtils.logAdActivity("opened", owner.sourceClass, "banner");
    }
}
