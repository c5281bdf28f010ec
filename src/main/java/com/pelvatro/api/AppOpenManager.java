package com.pelvatro.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.pelvatro.SplashScreen;
import com.pelvatro.activities.phone_number.PhoneNumberRegistrationActivity;
import com.pelvatro.activities.sms_verification.SMSVerificationActivity;
import com.pelvatro.quiz.CountryPicker;
import com.pelvatro.quiz.RegistrationActivity;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.bible.reader.AppOpenAdCallback;
import app.bible.reader.AppPreferences;

import common.utils.AppUtils;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Arrays;
import java.util.Date;

/**
 * Handles the loading and showing of app open ads.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * onStart only shows an ad while this is false, so two ads never overlap.
     */
    public static boolean isShowingAd = false;
    public static String adUnitId = "";
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public final Application application;
    public Activity currentActivity;
    public long loadTime = 0;
    // Activities on which an app open ad is never shown.
    public Class<?>[] excludedActivities = {SplashScreen.class, CountryPicker.class, PhoneNumberRegistrationActivity.class, SMSVerificationActivity.class, RegistrationActivity.class};

    /**
     * Activity callbacks keep currentActivity up to date. The process lifecycle observer delivers
     * ON_START when the whole app comes to the foreground.
     */
    public AppOpenManager(Application application) {
        this.application = application;
        // adUnitId is static, so each new instance overwrites it.
        adUnitId = application.getResources().getString(R.string.app_open_ad_unit);
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Request an ad
     */
    public void loadAd() {
        // Do not load an ad if an unused one is still available.
        if (isAdAvailable()) {

            return;
        }

        // On success the ad and its load time are kept. A failure leaves appOpenAd as it was, and
        // the next onStart tries to load again.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                };
        // Availability also depends on the current activity. A null or excluded activity therefore
        // starts a new load even while an ad is held.
        AdRequest request = MyApplication.createAdRequest();
        AppOpenAd.load(
                application, adUnitId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {

        // A loaded ad is treated as expired after four hours.
        return appOpenAd != null && currentActivity != null
                && !Arrays.asList(excludedActivities).contains(currentActivity.getClass())
                && new Date().getTime() - loadTime < (4l * 60l * 60l * 1000l);
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The singleton is fetched before the static prefs field is read.
        AppPreferences.getInstance();
        // The preference defaults to true. Ads are skipped only when it is stored as false.
        if (AppPreferences.prefs.getBoolean("enable_app_open_ad", true)) {
            if (!isShowingAd && isAdAvailable()) {
                Log.d("AppOpenManager", "Will show ad.");

                AppOpenAdCallback fullScreenContentCallback = new AppOpenAdCallback(this);
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(currentActivity);
                if (currentActivity!=null) {
                    AppUtils.logAdActivity("app_open_ad", currentActivity.getClass(), "open");
                }
            } else {
                Log.d("AppOpenManager", "Can not show ad.");
                // Starts a load so an ad can be ready on the next foreground.
                loadAd();
            }
        }
        Log.d("AppOpenManager", "onStart");
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears this, even one that is not current. No ad shows until
        // another activity starts or resumes.
        currentActivity = null;
    }
}
