/*
 * Lets the user pick someone to challenge, either from the Opponents list or as a single random
 * suggestion from the server. onCreate wires the Opponents view to the swipe-to-refresh layout and
 * registers this activity as its fetch and click listener. When a fetch finishes, the
 * random-opponent button is revealed. The random button sends a suggestion request with this
 * activity as the ApiCallback, and a successful reply starts a challenge with the first user
 * returned. Both paths end in startChallenge, which builds a new Challenge and opens
 * HeadOnActivity.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.quiz.components.Opponents;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.gms.ads.nativead.NativeAd;

import common.utils.AppUtils;

import com.android.volley.VolleyError;
import app.bible.reader.ApiCallback;
import app.bible.reader.AppPreferences;
import app.data.ui.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseOpponentActivity extends BaseView implements SwipeRefreshLayout.OnRefreshListener,
        Opponents.OpponentClickListener, ApiCallback, Opponents.OnOpponentFetched,
        OnNativeAdLoaded {

    public Opponents opponents;
    public LoadingDialog loadingDialog;
    public LinearLayout randomOpponentButton;
    public ConstraintLayout buttonContainer;
    public Resources resources;

    public FrameLayout templateAdLayout;
    public NativeAd nativeAd;

    public SwipeRefreshLayout swipeRefreshLayout;
    public Toolbar toolbar;

    public AppPreferences userManager;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenger_chooser_layout);
        setStatus();

        loadingDialog = new LoadingDialog(this);

        resources = getResources();

        userManager = AppPreferences.getInstance();

        swipeRefreshLayout = findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        templateAdLayout = findViewById(R.id.template_ad);

        // The refresh spinner cycles through these three colours.
        swipeRefreshLayout.setColorSchemeColors(resources.getColor(R.color.colorPrimary),
                resources.getColor(R.color.won_color),
                resources.getColor(R.color.colorAccent));

        toolbar = findViewById(R.id.challenger_chooser_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }

        opponents = findViewById(R.id.opponents);
        // The refresh layout and both listeners are set before initializeOpponents, chained on the
        // returned view.
        opponents.setSwipeRefreshLayout(swipeRefreshLayout)
                .setOpponentFetched(this)
                .setOpponentClickListener(this)
                .initializeOpponents();

        randomOpponentButton = findViewById(R.id.choose_random_opponent);
        buttonContainer = findViewById(R.id.btn_cnt);
        randomOpponentButton.setOnClickListener(v -> {
            // The dialog stays up until onSuccess or onFailure dismisses it.
            loadingDialog.showMessage("Picking random opponent...");
            AppUtils.sendRequest(buildSuggestionRequest(), this);
        });
    }

    @Override
    public void onRefresh() {
        // Pulling down reloads the list, provided the Opponents view was found.
        if (opponents != null) opponents.reloadOpponents();
    }

    @Override
    public void onFinish(boolean success) {
        // Runs when Opponents reports a finished fetch, and success is not checked. After 700 ms
        // the container becomes visible and the random button slides in.
        new Handler().postDelayed(() -> {
            buttonContainer.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.button_bottom_animation);
            randomOpponentButton.startAnimation(animation);
        }, 700);
    }

    /**
     * Asks the server for at most one suggested opponent for the stored user. A failed put is only
     * logged, so a partial request can still be returned.
     */
    public final JSONObject buildSuggestionRequest() {
        JSONObject request = new JSONObject();
        try {
            request.put("action", "users@getSuggestionOponents");
            JSONObject data = new JSONObject();
            data.put("limit", 1);
            data.put("user_uid", userManager.getUser().uid);
            data.put("has_latest", true);
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    public final void startChallenge(User opponent) {
        // A fresh Challenge carries only the opponent's uid and name; the opponent and the
        // challenge travel as extras to HeadOnActivity.
        Challenge challenge = new Challenge();
        challenge.opponentUid = opponent.uid;
        challenge.opponentName = opponent.name;
        Intent intent = new Intent(ChooseOpponentActivity.this,
                HeadOnActivity.class);
        intent.putExtra("opponent_key", opponent);
        intent.putExtra("challenge_key", challenge);
        // This activity is not finished, so Back returns to the chooser.
        startActivity(intent);
    }

    @Override
    public void onOpponentClicked(User opponent) {
        startChallenge(opponent);
    }

    @Override
    public void onSuccess(JSONObject response) {
        loadingDialog.dismiss();
        ArrayList<User> users = (ArrayList<User>) AppUtils.parseUsers(response);
        // Only the first parsed user is used. An empty list leaves the screen as it is, with the
        // dialog already dismissed.
        if (users.size() > 0) {
            startChallenge(users.get(0));
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        loadingDialog.dismiss();
        // A failed request only dismisses the dialog and shows the generic error message.
        Toast.makeText(this,
                resources.getString(R.string.something_went_wrong),
                Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_opponent_menu, menu);
        // Returning true makes the inflated search menu visible.
        return true;
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) nativeAd.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up closes the screen and search opens SearchUserActivity. For these and any other item,
        // the superclass still receives the event.
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.search:
                Intent intent = new Intent(this,
                        SearchUserActivity.class);
                startActivity(intent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoad(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void onResume() {
        // Dark mode is switched on when the stored preference reads "true" or the flag is already
        // set; nothing here switches it off. The app language is reapplied after the superclass
        // resumes.
        if (userManager.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            Constants.isDarkModeEnabled = true;
        }
        super.onResume();
        AppUtils.setLanguageForApp(this);
    }
}
