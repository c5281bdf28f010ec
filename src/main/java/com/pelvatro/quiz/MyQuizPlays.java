/*
 * Hosts two views that load their own content, a challenges list and a notifications list, and
 * opens other screens when they report a selection. onCreate attaches this activity to the
 * challenges list as selection and empty-state listener before telling it to load, and it hides
 * the notifications container whenever that view reports nothing. onSelect picks the next screen
 * from the challenge's progress fields and the side the user is on. onLoad keeps a native ad so
 * that onDestroy can release it.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.bible.reader.AppPreferences;
import common.utils.AppUtils;

import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.quiz.components.ChallengesRecyclerView;
import com.pelvatro.quiz.components.NotificationView;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.quiz.models.NewChallengeNotification;
import com.pelvatro.quiz.models.Notification;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Lists the challenges waiting for the user's answer, then the user's challenges, and sends each
 * selection to the right next screen: accept or decline, result, or continue playing.
 */
public class MyQuizPlays extends BaseView implements ChallengesRecyclerView.OnChallengeSelected,
        ChallengesRecyclerView.OnNothingToDisplay, OnNativeAdLoaded, NotificationView.OnNotificationItemSelected {

    /**
     * Set by onLoad and destroyed in onDestroy before the superclass runs.
     */
    public NativeAd nativeAd;
    public LinearLayout emptyStateContainer;
    public TextView emptyStateMessage;
    public Resources resources;
    public AppPreferences settings;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_quiz_plays_layout);
        setStatus();
        Toolbar toolbar = findViewById(R.id.challenger_chooser_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
        resources = getResources();
        settings = AppPreferences.getInstance();

        emptyStateContainer = findViewById(R.id.ch_nothing_to_display_cnt);
        emptyStateMessage = findViewById(R.id.ch_nothing_to_display_msg);
        ((ChallengesRecyclerView) findViewById(R.id.challenges_recyclerview))
                .setOnChallengeSelected(MyQuizPlays.this)
                .setOnNothingToDisplay(MyQuizPlays.this)
                .getChallenges();
        // Captured by the lambda below, which hides it when the notifications view reports nothing
        // and shows it otherwise.
        View notificationsContainer = findViewById(R.id.quiz_notifications_cnt);
        ((NotificationView) findViewById(R.id.quiz_notifications))
                .setOnNotificationItemSelected(MyQuizPlays.this)
                .setOnNothingToDisplay(nothing -> notificationsContainer.setVisibility(nothing ? View.GONE : View.VISIBLE))
                .initializeNotification();
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setLanguageForApp(this);
    }

    @Override
    public void onSelect(Challenge challenge) {
        // A received challenge at opponent progress 0 opens the decision screen. Its notification
        // carries a user built only from the challenger's uid, name and title, the only challenger
        // fields the challenge holds.
        if (challenge.opponentProgress == 0 && !challenge.isChallenger) {
            Intent intent = new Intent(MyQuizPlays.this, ChallengeDecision.class);
            NewChallengeNotification notification = new NewChallengeNotification();
            notification.challenge = challenge;
            User user = new User();
            user.uid = challenge.challengerUid;
            user.name = challenge.challengerName;
            user.title = challenge.challengerTitle;
            notification.user = user;
            intent.putExtra("notification_key", notification);
            startActivity(intent);
            return;
        }

        // Only the user's own side counts: below 10 means still playing. As challenger with
        // challengerProgress 10, the result screen opens; as opponent with opponentProgress 7,
        // play continues.
        boolean stillPlaying = (challenge.isChallenger) ? challenge.challengerProgress < 10 : challenge.opponentProgress < 10;
        if (!stillPlaying) {
            Intent intent = new Intent(MyQuizPlays.this, ResultActivity.class);
            intent.putExtra("challenge_key", challenge);
            startActivity(intent);
            return;
        }

        // Without a stored user nothing opens. The opponent passed on is whichever side is not the
        // user: a uid equal to opponentUid, ignoring case and surrounding spaces, makes the
        // challenger the opponent.
        if (settings.getUser() == null) return;
        User opponent = new User();
        if (settings.getUser().uid.trim().equalsIgnoreCase(challenge.opponentUid.trim())) {
            opponent.uid = challenge.challengerUid;
            opponent.name = challenge.challengerName;
            opponent.title = challenge.challengerTitle;
        } else {
            opponent.uid = challenge.opponentUid;
            opponent.name = challenge.opponentName;
            opponent.title = challenge.opponentTitle;
        }

        Intent intent = new Intent(MyQuizPlays.this, QuizBoardActivity.class);
        intent.putExtra("opponent_key", opponent);
        intent.putExtra("challenge_key", challenge);
        // This list is not finished, so it stays beneath the quiz board.
        startActivity(intent);
    }

    @Override
    public void onNoData(boolean nothingToDisplay) {
        if (nothingToDisplay) {
            emptyStateContainer.setVisibility(View.VISIBLE);
            emptyStateMessage.setText(resources.getString(R.string.no_plays_to_show));
        } else {
            emptyStateContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A tapped challenge notification opens the accept or decline screen, as an incoming challenge
     * in the list does.
     */
    @Override
    public void OnItemSelect(Notification notification) {
        Intent intent = new Intent(MyQuizPlays.this, ChallengeDecision.class);
        NewChallengeNotification challengeNotification = new NewChallengeNotification();
        challengeNotification.user = notification.user;
        challengeNotification.challenge = notification.challenge;
        intent.putExtra("notification_key", challengeNotification);
        startActivity(intent);
    }

    @Override
    public void onLoad(NativeAd ad) {
        nativeAd = ad;
    }
}
