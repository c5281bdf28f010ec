/*
 * Shows an incoming challenge's opponent and lets the user accept or decline it. onCreate reads a
 * NewChallengeNotification from the launching intent's extras, requests both players' statistics
 * through a ChallengeStatsCallback, fills the HeadOnView with the opponent and the stored user,
 * and reveals the accept and decline buttons after a short delay. Accepting hands the opponent and
 * challenge to QuizBoardActivity, sends an acceptance message and closes this screen. Declining or
 * pressing Up only closes it. Everything after the toolbar setup depends on the notification
 * extra, so without that extra no buttons are wired or shown.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.gridlayout.widget.GridLayout;

import com.pelvatro.ImageViewerActivity;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.quiz.components.HeadOnView;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.NewChallengeNotification;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.gms.ads.nativead.NativeAd;

import common.utils.AppUtils;

import app.quiz.ui.ChallengeStatsCallback;
import app.bible.reader.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeDecision extends BaseView implements OnNativeAdLoaded,
        HeadOnView.OnImageViewClickedListener {

    public HeadOnView headOnView;
    public AppPreferences userManager;
    /**
     * Set from the "notification_key" extra; acceptChallenge reads its user and challenge, so
     * acceptance does nothing while it is null.
     */
    public NewChallengeNotification challengeNotification;
    /**
     * Fallback label, kept when the opponent's name yields no first word.
     */
    public String opponentName = "Opponent";

    public ProgressBar progressBar;

    public FrameLayout templateAdLayout;
    /**
     * Kept from onLoad so that onDestroy can release it.
     */
    public NativeAd nativeAd;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_decision_layout);

        Toolbar toolbar = findViewById(R.id.challenge_decision_toolbar);
        setStatus();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }

        userManager = AppPreferences.getInstance();
        progressBar = findViewById(R.id.progress_bar);
        templateAdLayout = findViewById(R.id.template_ad);

        Bundle data = getIntent().getExtras();
        if (data != null && data.containsKey("notification_key")) {
            challengeNotification = data.getParcelable("notification_key");

            // Only the first space-separated word is shown, so a name "first last" becomes
            // "first". A name made only of spaces splits to an empty array and keeps the fallback,
            // while a leading space gives an empty first word.
            String[] userNameParts = challengeNotification.user.name.split("\\ ");
            opponentName = "Opponent";
            if (userNameParts.length > 0) {
                opponentName = userNameParts[0];
            }

            TextView statsTV = findViewById(R.id.opponent_name_dif);
            statsTV.setText(opponentName + "'s Statistics");

            progressBar.setVisibility(View.VISIBLE);
            JSONObject request = new JSONObject();
            try {
                // The request is built even if a put fails or no user is stored; the catches only
                // log, so the server may receive an incomplete payload.
                request.put("action", "users@getUsersStatistics");
                JSONObject data_ = new JSONObject();
                data_.put("opponent_uid", challengeNotification.user.uid);
                data_.put("user_uid", userManager.getUser().uid);
                request.put("data", data_);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // The reply goes to ChallengeStatsCallback along with this activity; nothing in this
            // class hides the progress bar made visible above.
            AppUtils.sendRequest(request, new ChallengeStatsCallback(this));

            headOnView = findViewById(R.id.head_on_view);
            headOnView.setOnImageViewClickedListener(this);
            // The setters chain on the returned view, and initializeHeadOnView runs last, after
            // both players are set.
            headOnView.setOpponent(challengeNotification
                    .user)
                    .setUser(userManager.getUser())
                    .initializeHeadOnView();

            GridLayout buttonCont = findViewById(R.id.bottom_buttons_layout);

            findViewById(R.id.accept_challenge).setOnClickListener(view -> {
                acceptChallenge();
            });

            findViewById(R.id.dont_accept).setOnClickListener(this::onDeclineClicked);

             // The bottom buttons are revealed 700 ms after creation on the thread that built the
             // Handler, then slide in with button_bottom_animation.
             new Handler().postDelayed(() -> {
                buttonCont.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.button_bottom_animation);
                buttonCont.startAnimation(animation);
            }, 700);
        }
    }

    public final void acceptChallenge() {
        // Without a notification there is no opponent or challenge to pass on, so nothing happens.
        if (challengeNotification == null) return;
        Intent intent = new Intent(ChallengeDecision.this,
                QuizBoardActivity.class);
        intent.putExtra("opponent_key", challengeNotification.user);
        intent.putExtra("challenge_key", challengeNotification.challenge);
        // With CLEAR_TOP, if a QuizBoardActivity is already in the task, the activities above it
        // are closed instead of stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // send a message about the acceptance

        User user = userManager.getUser();
        // The acceptance message needs the stored user's uid, so it is skipped when no user is
        // stored; the board has already been started either way.
        if (user != null) {
            JSONObject ob = new JSONObject();
            try {
                ob.put("action", "challenge@sendAcceptanceMessage");

                JSONObject data = new JSONObject();
                data.put("user_uid", user.uid);
                data.put("challenger_uid", challengeNotification.user.uid);

                data.put("challenge_uid", challengeNotification.challenge.uid);

                ob.put("data", data);

                // Sent with no callback, so any reply or failure is ignored here.
                AppUtils.sendRequest(ob, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The decision screen closes whether or not the message was sent.
        finish();
    }

    public void onDeclineClicked(View view) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the screen, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed before the superclass teardown runs.
        if (nativeAd != null) nativeAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onLoad(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void onImageViewLarge(String url, View iv) {
        // Called by HeadOnView when a player image is tapped; the url and the tapped view are
        // handed to ImageViewerActivity.
        ImageViewerActivity.open(this, url, iv);
    }
}
