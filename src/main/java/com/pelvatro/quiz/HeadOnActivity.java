/*
 * Shows the head-to-head screen between the stored user and an opponent passed in the intent,
 * loads their statistics, and starts a challenge when asked. onCreate reads the opponent and an
 * optional challenge from the extras, fills the head-on view, reveals the start button after a
 * delay, and sends the statistics request, whose reply goes to a separate HeadOnStatsCallback.
 * startChallenge sends the start request with this activity as its callback. onSuccess then opens
 * the quiz board with the opponent and challenge and closes this screen.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.bible.reader.ApiCallback;
import app.bible.reader.AppPreferences;
import app.quiz.ui.HeadOnStatsCallback;
import common.utils.AppUtils;

import com.pelvatro.ImageViewerActivity;
import com.pelvatro.quiz.components.HeadOnView;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandfrenchbible.R;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadOnActivity extends BaseView implements ApiCallback, HeadOnView.OnImageViewClickedListener {

    public User opponent;
    public HeadOnView headOnView;
    /**
     * onCreate replaces this with the localized fallback or the opponent's first name.
     */
    public String opponentName = "Opponent";
    public LinearLayout startChallengeButton;
    public ConstraintLayout buttonContainer;
    public Challenge challenge;
    public Resources resources;
    public AppPreferences settings;
    public ProgressBar progressBar;

    /**
     * Takes a View so it can be the start button's click handler. If no user is stored, reading
     * uid throws; the catch only logs, and the request is still sent with just the action, since
     * the data object is never attached.
     */
    public void startChallenge(View view) {
        if (opponent != null) {
            // Hidden again by onSuccess or onFailure, which receive this request's reply.
            progressBar.setVisibility(View.VISIBLE);
            JSONObject request = new JSONObject();
            try {
                request.put("action", "challenge@startChallenge");
                JSONObject data = new JSONObject();
                data.put("user_uid", settings.getUser().uid);
                data.put("opponent_uid", opponent.uid);
                data.put("has_latest", true);
                request.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            AppUtils.sendRequest(request, this);
        } else {
            Toast.makeText(HeadOnActivity.this, resources.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.head_on_layout);
        Toolbar toolbar = findViewById(R.id.head_on_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
        resources = getResources();
        setStatus();
        settings = AppPreferences.getInstance();

        progressBar = findViewById(R.id.progress_bar);
        Bundle bundle = getIntent().getExtras();
        // Both extras are optional; a missing opponent leaves the field null, which the name logic
        // and startChallenge allow for.
        if (bundle != null) {
            if (bundle.containsKey("opponent_key")) {
                opponent = bundle.getParcelable("opponent_key");
            }

            if (bundle.containsKey("challenge_key")) {
                challenge = bundle.getParcelable("challenge_key");
            }
        }

        headOnView = findViewById(R.id.head_on_view);
        headOnView.setOnImageViewClickedListener(this);
        // Each setter returns the view, so both sides are set before initializeHeadOnView runs;
        // the opponent may be null here.
        headOnView.setOpponent(opponent).setUser(settings.getUser()).initializeHeadOnView();
        startChallengeButton = findViewById(R.id.start_challenge);
        buttonContainer = findViewById(R.id.btn_cnt);
        startChallengeButton.setOnClickListener(HeadOnActivity.this::startChallenge);
        // Posted on the main thread's looper, it shows the button container 700 ms after creation
        // and animates the start button in.
        new Handler().postDelayed(() -> {
            buttonContainer.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.button_bottom_animation);
            startChallengeButton.startAnimation(animation);
        }, 700);


        // Only the first space-separated part of the name is shown. split always returns at least
        // one element, so with an opponent the R.string.opponent fallback is always replaced, even
        // by an empty string when the name starts with a space; without one the fallback stays.
        String[] nameArray = opponent != null ? opponent.name.split("\\ ") : new String[0];
        opponentName = resources.getString(R.string.opponent);
        if (nameArray.length > 0) {
            opponentName = nameArray[0];
        }
        TextView opponentNameToBeat = findViewById(R.id.opponent_name_dif);
        // For example, an opponent named "Alex B" gives "Alex's " followed by the localized
        // statistics label.
        opponentNameToBeat.setText(opponentName + "'s " + resources.getString(R.string.statistics));


        // With no opponent, reading opponent.uid throws before the user's uid is added, so the
        // request is sent without data.
        progressBar.setVisibility(View.VISIBLE);
        JSONObject request = new JSONObject();
        try {
            request.put("action",  "users@getUsersStatistics");
            JSONObject data = new JSONObject();
            data.put("opponent_uid", opponent.uid);
            data.put("user_uid", settings.getUser().uid);
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // No opponent or no stored user: the request goes without data, as in startChallenge.
            e.printStackTrace();
        }
        // The statistics reply goes to HeadOnStatsCallback, so onSuccess and onFailure in this
        // class handle only the start-challenge reply.
        AppUtils.sendRequest(request, new HeadOnStatsCallback(HeadOnActivity.this));
    }

    @Override
    public void onFailure(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        AppUtils.showToast(this, error.toString());
    }

    @Override
    public void onImageViewLarge(String imagePath, View sourceView) {
        ImageViewerActivity.openImage(this, imagePath, sourceView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen; the event is still passed to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Reapplies the app language each time the screen returns to the front.
        super.onResume();
        AppUtils.setLanguageForApp(this);
    }

    @Override
    public void onSuccess(JSONObject response) {
        progressBar.setVisibility(View.GONE);
        try {
            if (response.has("status") && response.getBoolean("status")) {
                JSONObject data = response.getJSONObject("data");
                if (challenge != null) {
                    challenge.uid = data.getString("challenge_uid");
                }
                Intent intent = new Intent(HeadOnActivity.this, QuizBoardActivity.class);
                intent.putExtra("opponent_key", opponent);
                intent.putExtra("challenge_key", challenge);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                AppUtils.showToast(this, response.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
