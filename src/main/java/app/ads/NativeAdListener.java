/*
 * Listens to a Google Mobile Ads ad placed in a container and carries the layout settings that go
 * with it. These cover background tint, dark mode, and whether a padded view and
 * MainActivity.floatingView are shifted by the ad's height. On load it tints the background and,
 * after 200 ms, pads the view by the container's measured height. On failure it loads a banner
 * into the same container and hands itself to a BannerAdListener, which reads these same public
 * fields. Clicks, impressions and opens are logged under sourceClass with the tag "native".
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelvatro.MainActivity;
import com.pelvatro.api.MyApplication;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import common.utils.AppUtils;

public final class NativeAdListener extends AdListener {
    /**
     * Passed to AppUtils.logAdActivity as the source label, both here and by BannerAdListener.
     */
    public final Class sourceClass;

    public final boolean darkMode;
    /**
     * When true, paddedView and adLayoutParams are dereferenced after load, so both must then be
     * non-null.
     */
    public final boolean needsPadding;
    public final View paddedView;
    public final RelativeLayout.LayoutParams adLayoutParams;
    public final FrameLayout container;

    public final Activity activity;
    /**
     * May be null, in which case tinting is skipped.
     */
    public final View backgroundView;

    public NativeAdListener(Activity activity, FrameLayout container, View backgroundView, boolean darkMode, boolean needsPadding, View paddedView, RelativeLayout.LayoutParams adLayoutParams, Class sourceClass) {
        this.activity = activity;
        this.container = container;
        this.backgroundView = backgroundView;
        this.darkMode = darkMode;
        this.needsPadding = needsPadding;
        this.paddedView = paddedView;
        this.adLayoutParams = adLayoutParams;
        this.sourceClass = sourceClass;

    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();

        AppUtils.logAdActivity("clicked", sourceClass, "native");

    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }


    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        super.onAdFailedToLoad(adError);
        Log.d("template_view", "" + adError);
        // Fall back to a banner ad in the same container
        final AdView adView = AppUtils.loadBannerAd(activity, container);
        // This listener becomes the banner's owner, so the banner reuses its background, padding
        // and logging settings.
        adView.setAdListener(new BannerAdListener(this, adView));
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        // Native ads log impressions from this callback, while the banner path logs them on load.
        AppUtils.logAdActivity("impression", sourceClass, "native");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        if (backgroundView != null) {
            // Light mode uses white here and listBackground for the fallback banner; dark mode
            // uses darkModeTwi for both.
            if (!darkMode)
                backgroundView.setBackgroundColor(activity.getApplicationContext().getResources().getColor(R.color.white));
            else
                backgroundView.setBackgroundColor(activity.getApplicationContext().getResources().getColor(R.color.darkModeTwi));
        }
        if (needsPadding) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Measures the whole container, while the banner path measures the AdView
                    // itself.
                    paddedView.setPadding(0, 0, 0, container.getMeasuredHeight());
                    if (MainActivity.floatingView != null) {
                        // For example, a 300 px container with dpToPx returning 30 gives a
                        // bottomMargin of 330. The shared params object is changed in place.
                        adLayoutParams.bottomMargin = container.getMeasuredHeight() + MyApplication.dpToPx(10, activity.getApplicationContext());
                        MainActivity.floatingView.setLayoutParams(adLayoutParams);
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();

        AppUtils.logAdActivity("opened", sourceClass, "native");


    }
}
