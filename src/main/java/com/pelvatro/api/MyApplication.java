/*
 * Application subclass that on start stores itself as a static instance, initializes the
 * notification, analytics and ad SDKs and makes sure the bible_versions table exists. The static
 * helpers cover ad requests, dp conversion, drawable tinting and background color codes.
 * remoteConfig holds the AppPreferences instance and is filled lazily by createAdRequest or
 * initSdks, whichever runs first. The use_mopub_network flag chooses between MoPub and Google
 * Mobile Ads, and only the Google path creates the AppOpenManager.
 */
package com.pelvatro.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;

import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;

import app.bible.data.BibleDatabase;
import app.bible.reader.ApplicationHolder;
import app.bible.reader.AppPreferences;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.onesignal.OneSignal;

public class MyApplication extends Application {

    /**
     * Set in onCreate or initialize; getInstance returns null and getAppContext throws before
     * that.
     */
    public static MyApplication instance;
    public static AppPreferences remoteConfig;

    public static MyApplication getInstance() {
        return instance;
    }

    public static void initialize(Application application) {
        // Throws ClassCastException if the given application is not a MyApplication.
        instance = (MyApplication) application;
    }

    public static void setDrawableColor(Drawable drawable, int color) {

        // Only shape, gradient and color drawables are tinted; any other kind is left unchanged.
        if (drawable instanceof ShapeDrawable) {

            ((ShapeDrawable) drawable).getPaint().setColor(color);

        } else if (drawable instanceof GradientDrawable) {

            ((GradientDrawable) drawable).setColor(color);

        } else if (drawable instanceof ColorDrawable) {

            ((ColorDrawable) drawable).setColor(color);

        }

    }


    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 8 dp at density 2.75 is 22.0, which rounds to 22 px.
        return Math.round(dp * density);
    }

    public static AdRequest createAdRequest() {
        if (remoteConfig == null) {
            remoteConfig = AppPreferences.getInstance();
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        // When the enable_mopup_mediation flag is on, the request carries MoPub adapter extras
        // with a privacy icon size of 15.
        if (remoteConfig.getFlagDefaultTrue("enable_mopup_mediation")) {
            Bundle extras = new MoPubAdapter.BundleBuilder()
                    // Set the privacy icon size.
                    .setPrivacyIconSize(15)
                    .build();

            // Pass the Bundle as an extra to the request's builder.
            builder.addNetworkExtrasBundle(MoPubAdapter.class, extras);
        }
        return builder.build();
    }

    public static Context getAppContext() {

        return instance.getApplicationContext();
    }

    public static int getBackgroundColor(Resources resources, String backgroundColorCode) {
        // Codes "1" to "5" map to bk_color_1 to bk_color_5; any other code returns 0, and a null
        // code throws NullPointerException in the string switch.
        int color = 0;
        switch (backgroundColorCode) {
            case "1":
                color = resources.getColor(R.color.bk_color_1);
                break;
            case "2":
                color = resources.getColor(R.color.bk_color_2);
                break;
            case "3":
                color = resources.getColor(R.color.bk_color_3);
                break;
            case "4":
                color = resources.getColor(R.color.bk_color_4);
                break;
            case "5":
                color = resources.getColor(R.color.bk_color_5);
                break;
        }

        return color;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initSdks so code run during SDK setup can already call getInstance.
        instance = this;
        initSdks(this);
        createTables();
    }

    public final void createTables() {
        try {
            // The database is opened, given the create statement and closed; any exception is only
            // printed and startup carries on.
            BibleDatabase database = BibleDatabase.getInstance(this);
            database.openDatabase();
            // IF NOT EXISTS lets this run on every launch without touching an existing table;
            // table_name is unique, so one row per version table.
            String createTableSql = "CREATE TABLE IF NOT EXISTS `bible_versions` (\n"
                    + "`_id`INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n"
                    + "`title` TEXT(50) NOT NULL DEFAULT '',\n"
                    + "`table_name` TEXT(50) NOT NULL UNIQUE,\n"
                    + "`is_in_built` INTEGER NOT NULL DEFAULT 0,\n"
                    + "`is_local_lang` INTEGER NOT NULL DEFAULT 0,\n"
                    + "`is_english_prefered` INTEGER NOT NULL DEFAULT 0\n"
                    + ")";
            database.initializeDatabase(this, createTableSql);
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initSdks(Application application) {
        if (MyApplication.remoteConfig == null) {
            MyApplication.remoteConfig = AppPreferences.getInstance();
        }
        initOneSignal(application);
        FacebookSdk.sdkInitialize(application);
        AppEventsLogger.activateApp(application);
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(application);
        // With use_mopub_network on, Google Mobile Ads and app open ads are not initialized at
        // all.
        if (remoteConfig.getFlag("use_mopub_network")) {

            initMoPub(application);
        } else {
            initAds(application);
        }
    }

    public static void initOneSignal(Application application) {

        // OneSignal Initialization
        String onesignal_app_id = application.getResources().getString(R.string.onesignal_app_id);
        // The context is given before the app id, and notification opens are handled by
        // ApplicationHolder.
        OneSignal.initWithContext(application);
        OneSignal.setAppId(onesignal_app_id);
        OneSignal.setNotificationOpenedHandler(new ApplicationHolder(application));
    }

    public static void initMoPub(Application application) {

        String adUnit = application.getResources().getString(R.string.mupob_native);

        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnit)
                .withLegitimateInterestAllowed(true)
                .build();

        // The completion listener is empty, so nothing waits for MoPub to finish starting.
        MoPub.initializeSdk(application, sdkConfiguration, () -> {
                });
    }

    public static void initAds(Application application) {

        try {
            MobileAds.initialize(application, initializationStatus -> {
            });
            // No reference is kept; the AppOpenManager constructor registers it for activity and
            // process lifecycle events.
            new AppOpenManager(application);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


}
