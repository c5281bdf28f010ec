/*
 * Shows one quiz winner passed in the launching Intent as a Parcelable under "winner": name,
 * location, photo, flag, social links and an optional video link, plus a native ad and a
 * statistics block. onCreate reads the winner and closes the screen if it is absent. Otherwise it
 * wires the views, starts the ad load and sends a GET request whose reply arrives through
 * onSuccess or onFailure, both of which hide the progress bar. The ad delivered to onLoad is kept
 * so onDestroy can release it, and every click listener set in onCreate routes to onClick, which
 * branches on the view id.
 */
package com.pelvatro.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelvatro.ImageViewerActivity;
import com.pelvatro.MainActivity;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.quiz.GameDashboardActivity;
import com.pelvatro.quiz.components.GameWinnerStats;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.QuizWinner;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import common.utils.AppUtils;

import com.android.volley.VolleyError;
import app.data.lang.Header;
import app.bible.reader.ApiCallback;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WinnerDetailsActivity extends BaseView implements View.OnClickListener, ApiCallback, OnNativeAdLoaded {
    public TextView nameView, fromView;
    public CircleImageView flagView;
    public ImageView imageView;
    public GameWinnerStats statsView;
    public ProgressBar progressBar;
    /**
     * Set only from the Intent extras; when it stays null the activity finishes before any view is
     * wired, so the click handler and the stats callbacks run only with a winner present.
     */
    public QuizWinner winner;
    public Resources resources;
    /**
     * Filled by onLoad once the ad arrives and released in onDestroy; it stays null if no ad ever
     * loads.
     */
    public NativeAd nativeAd;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.winner_details_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled( true);
        }


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("winner")) {
                winner = extras.getParcelable("winner");
            }
        }

        // The return is needed because every later line reads fields of winner and would throw on
        // null.
        if (winner == null) {
            finish();
            return;
        }
        resources = getResources();

        nameView = findViewById(R.id.winner_name);
        fromView = findViewById(R.id.winner_from);
        imageView = findViewById(R.id.winner_img);
        flagView = findViewById(R.id.flag);
        TextView followView = findViewById(R.id.flollow);

        statsView = findViewById(R.id.stats);
        progressBar = findViewById(R.id.progress_bar);

        followView.setText(resources.getString(R.string.follow) + " " + winner.name + " " + resources.getString(R.string.on_social_media));

        // The same drawable is given for both fallback image arguments, so the photo and the flag
        // each have one default look.
        AppUtils.loadImage(this, winner.imageUrl, imageView, R.drawable.ic_user, R.drawable.ic_user);
        AppUtils.loadImage(this, winner.flagUrl, flagView, R.drawable.flag, R.drawable.flag);


        // The photo is made clickable only when there is a URL for the image viewer to open.
        if (winner.imageUrl != null && !winner.imageUrl.isEmpty()) {
            imageView.setOnClickListener(this);
        }

        LinearLayout watchVideoButton = findViewById(R.id.watch_video_btn);
        // A null or empty video URL hides the button and leaves it without a listener, so the
        // video branch in onClick only runs with a non-empty URL.
        if (winner.videoUrl == null || winner.videoUrl.isEmpty()) {
            watchVideoButton.setVisibility(View.GONE);
        } else {
            watchVideoButton.setOnClickListener(this);
        }

        nameView.setText(winner.name);
        fromView.setText(winner.location);

        FrameLayout adFrameView = findViewById(R.id.ads_frame);
        // Passing this as the OnNativeAdLoaded argument is what routes the loaded ad to onLoad.
        AppUtils.loadNativeAd1(this, adFrameView, null, null, false, false, this, WinnerDetailsActivity.class);

        findViewById(R.id.facebook).setOnClickListener(this);
        findViewById(R.id.instagram).setOnClickListener(this);
        findViewById(R.id.twitter).setOnClickListener(this);


        // The statistics arrive in onSuccess / onFailure
        AppUtils.sendGetRequest("?action=game@getWinnerStatistics", this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.winners_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            case R.id.play_game:
                // The dashboard opens only when checkRegistration returns true, but the item
                // counts as handled either way.
                if (MainActivity.checkRegistration(this, "WinnerDetailsActivity")) {
                    startActivity(new Intent(this, GameDashboardActivity.class));
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Checked again here because onClick can be called on any view that has this activity as
        // its listener.
        if (winner == null) {
            return;
        }
        if (id == R.id.facebook) {

            String url = winner.facebookUrl;
            // Only a null URL produces the toast; any other value goes to openBrowserLink.
            if (url == null) {
                AppUtils.showToast(this, winner.name + " " + resources.getString(R.string.is_not_on_facebook));

            } else {
                AppUtils.openBrowserLink(this, url);
            }

        } else if (id == R.id.instagram) {

            String url = winner.instagramUrl;
            if (url == null) {
                AppUtils.showToast(this, winner.name + " " + resources.getString(R.string.is_not_on_instagram));
            } else {
                AppUtils.openBrowserLink(this, url);
            }

        } else if (id == R.id.twitter) {

            String url = winner.twitterUrl;
            if (url == null) {
                AppUtils.showToast(this, winner.name + " " + resources.getString(R.string.is_not_on_twitter));
            } else {
                AppUtils.openBrowserLink(this, url);
            }

        } else if (id == R.id.winner_img) {
            ImageViewerActivity.openImage(this, winner.imageUrl, imageView);

        } else if (id == R.id.watch_video_btn) {
            AppUtils.openBrowserLink(this, winner.videoUrl);
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        progressBar.setVisibility(View.GONE);
        try {
            // A missing or false status returns quietly after the bar is hidden, leaving the stats
            // view unset.
            if (!response.has("status") || !response.getBoolean("status")) {
                return;
            }
            Gson gson = new Gson();

            JSONArray jsonArray = response.getJSONArray("data");
            // The anonymous TypeToken subclass keeps the generic type List<Header>, so Gson builds
            // Header objects instead of plain maps.
            Type listType = new TypeToken<List<Header>>() {
            }.getType();
            List<Header> stats = gson.fromJson(jsonArray.toString(), listType);

            statsView.setStats(stats);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        // Hiding the bar here as well as in onSuccess makes sure it never keeps spinning after a
        // failed request.
        progressBar.setVisibility(View.GONE);
        AppUtils.showToast(this, resources.getString(R.string.error_has_occured));
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where onLoad never ran.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLoad(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
