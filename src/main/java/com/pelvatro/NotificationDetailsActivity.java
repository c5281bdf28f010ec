/*
 * Shows one notification passed in by the list screen and surrounds it with ads. onCreate preloads
 * either a rewarded or an interstitial ad, chosen at random and routed through MoPub or Google ads
 * by a config flag. It then fills the title, HTML description, date, optional image and store
 * button from the parcelled notification. Back and up navigation show the preloaded ad when it is
 * ready, and onAdClosed finishes the screen afterwards. A native ad is loaded into the ad
 * container and replaced on a 70-second timer that runs only between onResume and onPause, with
 * onLoad restarting the timer after each load.
 */
package com.pelvatro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.Notification;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedAds;

import common.utils.AppUtils;

import app.ads.InterstitialDismissCallback;
import app.ads.InterstitialHolder;
import app.ads.InterstitialLoadCallback;
import app.ads.MopubInterstitialListener;
import app.ads.MopubRewardedListener;
import app.ads.RewardedHolder;
import app.ads.RewardedInterstitialDismissCallback;
import app.ads.RewardedLoadCallback;
import app.bible.reader.AdDisplayManager;
import app.bible.reader.AppPreferences;
import app.bible.callbacks.AdCloseListener;

import java.util.Objects;
import java.util.Random;

/**
 * Implements OnNativeAdLoaded so that AppUtils.loadNativeAd1, which is given this activity as its
 * callback, can deliver the ad to onLoad, and AdCloseListener so that the ad manager built with
 * this activity can close it.
 */
public class NotificationDetailsActivity extends AppCompatActivity implements OnNativeAdLoaded, AdCloseListener {
    public Toolbar toolbar;
    public Notification notification;
    public TextView titleView;
    public TextView descriptionView;
    public TextView dateView;
    public Resources resources ;
    public AppPreferences preferences;
    /**
     * The pending countdown to the next native-ad refresh, or null when none is running; onPause
     * and onDestroy cancel and clear it.
     */
    public CountDownTimer refreshTimer;
    /**
     * True between onResume and onPause; startRefreshTimer and the timer's onFinish only act while
     * it is set, so a paused screen never starts a new ad load.
     */
    public boolean active = true;
    /**
     * The last native ad delivered to onLoad; it is destroyed before each refresh and in
     * onDestroy.
     */
    public NativeAd nativeAd;
    public AdDisplayManager adsManager;

    /**
     * The include layout which contains your ads.
     */
    public FrameLayout adContainer;
    /**
     * The dark-mode choice passed to every native-ad load; it is set once in onCreate, so
     * refreshed ads keep the theme the screen opened with.
     */
    public boolean nightMode=false;

    @Override
    public void onAdClosed() {
        // The ad manager is built with this activity as its close listener, so finishing here
        // completes the back or up navigation that was held back to show an ad.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notification_details_layout);
        toolbar = findViewById(R.id.notification_details_appbar);
        setSupportActionBar(toolbar);

        // The holders and listeners created below are stored on this manager, which onBackPressed
        // and the up button later query with isAdReady.
        adsManager = new AdDisplayManager(this, this);
        Random random = new Random();
        // nextInt(2) yields 0 or 1 with equal odds: 0 preloads a rewarded ad and 1 an
        // interstitial, and in both branches the use_mopub_network flag picks the network.
        int value = random.nextInt(2);
        if(value == 0){
            if (adsManager.config.getFlag("use_mopub_network")) {
                MopubRewardedListener mopubRewardedListener = new MopubRewardedListener(adsManager.activity, adsManager.listener);
                adsManager.mopubRewardedListener = mopubRewardedListener;
                // The listener is registered before loadRewardedAd so that the load events reach
                // it.
                MoPubRewardedAds.setRewardedAdListener(mopubRewardedListener);
                MoPubRewardedAds.loadRewardedAd(mopubRewardedListener.activity.getResources().getString(R.string.mupob_rewarded_video));
            } else {
                RewardedHolder rewardedHolder = new RewardedHolder(adsManager.activity, adsManager.listener);
                adsManager.rewardedHolder = rewardedHolder;
                RewardedInterstitialDismissCallback dismissCallback = new RewardedInterstitialDismissCallback(rewardedHolder);
                Activity activity = rewardedHolder.activity;
                RewardedAd.load(activity, activity.getResources().getString(R.string.rewareded_add_unit), MyApplication.createAdRequest(),
                        new RewardedLoadCallback(rewardedHolder, dismissCallback));
            }
        }else if (adsManager.config.getFlag("use_mopub_network")) {
            MopubInterstitialListener mopubInterstitialListener = new MopubInterstitialListener(adsManager.activity, adsManager.listener);
            adsManager.mopubInterstitialListener = mopubInterstitialListener;
            Activity activity = mopubInterstitialListener.activity;
            mopubInterstitialListener.interstitial = new MoPubInterstitial(activity, activity.getResources().getString(R.string.mupob_interstitial));
            // The listener is attached before load() so that the load result is delivered to it.
            mopubInterstitialListener.interstitial.setInterstitialAdListener(mopubInterstitialListener);
            mopubInterstitialListener.interstitial.load();
        }else{
            InterstitialHolder interstitialHolder = new InterstitialHolder(adsManager.activity, adsManager.listener);
            adsManager.interstitialHolder = interstitialHolder;
            InterstitialDismissCallback dismissCallback = new InterstitialDismissCallback(interstitialHolder);
            Activity activity = interstitialHolder.activity;
            InterstitialAd.load(activity, activity.getResources().getString(R.string.interstitial_add_unit_id), MyApplication.createAdRequest(),
                    new InterstitialLoadCallback(interstitialHolder, dismissCallback));
        }

        resources = getResources();
        preferences = AppPreferences.getInstance();

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        adContainer = findViewById(R.id.template_ad);
        nightMode = false;
        // Dark mode is on when the stored darkModeKey string is "true" or the shared Constants
        // flag is already set.
        if(preferences.getString("darkModeKey").equals("true")  || Constants.isDarkModeEnabled){
            nightMode = true;
        }

        // Passes this activity as the OnNativeAdLoaded callback, so onLoad receives the ad and
        // starts the refresh countdown.
        AppUtils.loadNativeAd1(this, adContainer,  null,null,nightMode,false, this, NotificationDetailsActivity.class);
        Bundle intentExtras = getIntent().getExtras();
        // Without the notification_key extra the three text views stay null and nothing is filled
        // in; onResume checks for this before recolouring them.
        if (intentExtras != null && intentExtras.containsKey("notification_key")) {
            notification = intentExtras.getParcelable("notification_key");
            titleView = findViewById(R.id.title);
            descriptionView = findViewById(R.id.description);
            dateView = findViewById(R.id.date);
            titleView.setText(notification.title);
            // The description is stored as HTML and shown with its markup rendered; the share
            // action reduces the same HTML to plain text.
            descriptionView.setText(Html.fromHtml(notification.description));
            dateView.setText(notification.timestamp);
            String imageurl = notification.imageurl;
            // Only a non-blank image URL is loaded; a null or whitespace-only URL leaves the image
            // view as it is laid out.
            if (imageurl != null && !imageurl.trim().isEmpty()) {
                ImageView imageView = findViewById(R.id.image);
                Glide.with(this).load(Uri.parse(notification.imageurl)).into(imageView);
            }

            // The button appears when either store URL is non-empty, but the click always opens
            // playstoreurl.
            if (!notification.appstoreurl.isEmpty() || !notification.playstoreurl.isEmpty()) {
                Button actionButton = findViewById(R.id.action_button);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(notification.buttontext);
                actionButton.setOnClickListener(this::openPlayStore);
            }
        }
    }

    public void openPlayStore(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notification.playstoreurl)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // When a preloaded ad is ready, back shows it instead of leaving, and the screen then
        // closes through onAdClosed.
        if (adsManager.isAdReady()) {
            adsManager.showAd();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_details_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the native ad and stops the refresh countdown, so that the timer can start no
        // load after the screen is gone.
        if (nativeAd != null)
            nativeAd.destroy();

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        active = false;

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Up follows the same rule as back: it shows a ready ad and consumes the click,
            // otherwise it finishes the screen.
            if (adsManager.isAdReady()) {
                adsManager.showAd();
                return true;
            } else {
                finish();
                return super.onOptionsItemSelected(item);
            }
        }
        if (item.getItemId() == R.id.btn_share) {
            if (notification != null) {
                // The shared text is the title between asterisks, a blank line, then the
                // description with its HTML reduced to plain text; a download line is appended
                // below it.
                String shareText = "*"+notification.title+"* \n\n"+Html.fromHtml(notification.description).toString();
                try {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Super Bible Messages");
                    shareText+="\n\n";
                    shareText+="Download Super Bible below. \n\n https://play.google.com/store/apps/details?id=com.example.biblereader\n\n";

                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(intent, "Choose App To Share"));
                } catch (Exception e) {
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Clearing active first stops a timer that finishes during the pause from loading a new
        // ad.
        active = false;

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // Dark-mode colours are applied on every resume, so a setting switched on elsewhere takes
        // effect on return; nothing here sets the light colours back.
        if (preferences.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            // Setting the shared flag makes later screens treat dark mode as on too.
            Constants.isDarkModeEnabled = true;
            Constants.isNight();
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Colouring the status bar needs the draw-system-bar-backgrounds flag, and both are
            // available only from Lollipop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.darkModeStatusBar));
            }
            findViewById(R.id.adview_content).setBackgroundColor(getResources().getColor(R.color.darkModeTwi));
            findViewById(R.id.scroll_view_content).setBackgroundColor(getResources().getColor(R.color.darkModeTwi));
            toolbar.setBackgroundColor(resources.getColor(R.color.toolbarLight));
            if (titleView != null && descriptionView != null && dateView != null) {
                titleView.setTextColor(resources.getColor(R.color.grey));
                dateView.setTextColor(resources.getColor(R.color.colorPrimaryLight2));
                descriptionView.setTextColor(resources.getColor(R.color.grey));
            }
            CardView cardView= findViewById(R.id.cardview);
            cardView.setCardBackgroundColor(resources.getColor(R.color.darkModeEnglish));

        }

        // active is set before startRefreshTimer, which does nothing while it is false.
        active = true;

        startRefreshTimer();
        super.onResume();
    }

    public final void startRefreshTimer() {
        if (active) {
            // Counts down 1000 * 70 = 70,000 ms, that is 70 seconds, ticking once a second and
            // doing nothing on each tick.
            refreshTimer = new CountDownTimer(1000 * 70, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Do nothing.
                }

                public void onFinish() {
                    // The old ad is destroyed even when the screen is paused, but the reload
                    // happens only while it is active; the new ad's onLoad starts the next
                    // countdown, which gives a 70-second refresh cycle.
                    if (nativeAd != null)
                        nativeAd.destroy();

                    if (active) {
                        refreshTimer.cancel();
                        refreshTimer = null;
                        AppUtils.loadNativeAd1(NotificationDetailsActivity.this, adContainer,  null,null,nightMode,false, NotificationDetailsActivity.this, NotificationDetailsActivity.class);
                    }
                }
            }.start();
        }
    }

    @Override
    public void onLoad(NativeAd nativeAd) {
        // Keeps the ad so that it can be destroyed later, then starts the countdown to its
        // replacement.
        this.nativeAd = nativeAd;
        startRefreshTimer();
    }
}
