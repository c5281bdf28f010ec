package app.bible.reader;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.pelvatro.api.AppOpenManager;

/**
 * Tracks the shown app open ad: marks it showing, and once it is dismissed drops it and loads the
 * next one.
 */
public class AppOpenAdCallback extends FullScreenContentCallback {
    public final AppOpenManager manager;

    public AppOpenAdCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // A shown app open ad cannot be shown again, so it is dropped before the next one loads.
        manager.appOpenAd = null;
        // isShowingAd is static, so it holds for every manager.
        AppOpenManager.isShowingAd = false;
        manager.loadAd();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
    }
}
