/*
 * Runs the quiz game dashboard. It shows coin, key and level counters from the game store, the
 * stored user's profile, a language picker built from a JSON list kept in preferences, a
 * background sound switch, and a rules panel fetched from the server until one is saved. onCreate
 * finds every view and attaches the listeners, and it must run before refreshCounters, which
 * writes to the text fields it assigns. Keys come from spending 10 coins or from rewarded ads,
 * where every second reward adds one key. The ad loader is reloaded after each reward and each
 * close, so an ad can be ready for the next tap.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ads.RewardedInterstitialLoader;
import app.bible.reader.ApiCallback;
import app.bible.reader.AppPreferences;
import app.bible.callbacks.AdCloseListener;
import app.data.lang.GameItem;
import app.data.lang.GameState;
import app.game.GameManager;
import app.quiz.ui.GameListTypeToken;
import common.utils.AppUtils;

import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the dashboard buttons, as the reward and ad-close listener
 * handed to the rewarded ad loader, and as the callback for the rules request.
 */
public class GameDashboardActivity extends BaseView implements View.OnClickListener, OnUserEarnedRewardListener, AdCloseListener, ApiCallback {

    public TextView coinsText;
    public TextView keysText;
    public TextView levelText;
    public ConstraintLayout adPreviewLayout;
    public TextView userNameText;
    public TextView userDetailsText;
    public TextView userTitleText;
    public CircleImageView profileImage;
    public CircleImageView flagImage;
    public TextView playAndWinText;
    public TextView rulesText;
    public GameManager gameStore;
    /**
     * Counts rewards earned since the last key was granted; onUserEarnedReward resets it to 0 when
     * it reaches 2, and it starts again at 0 whenever the activity is recreated.
     */
    public int rewardedWatchCount = 0;
    public Resources resources;
    public AppPreferences settings;
    public RadioGroup languageGroup;
    public SwitchCompat backgroundSoundSwitch;
    public ConstraintLayout settingsPanel;
    public ConstraintLayout rulesPanel;
    public RewardedInterstitialLoader rewardedAdManager;

    /**
     * Starts loading the next ad and hides the preview overlay that the watch button showed before
     * the ad.
     */
    @Override
    public void onAdClosed() {
        rewardedAdManager.load();
        adPreviewLayout.setVisibility(View.GONE);
    }

    /**
     * Runs on every check-state change of a language radio button, including the check onCreate
     * makes for the stored language; only a newly selected item's code is saved, so the call for
     * the button being unchecked writes nothing.
     */
    public void onLanguageSelected(GameItem item, CompoundButton button, boolean selected) {
        if (selected) {
            settings.putString("game_language_settings", item.code);
        }
    }

    /**
     * Saves the switch state through a preferences editor; apply commits it to memory at once and
     * writes to disk in the background.
     */
    public void onBackgroundSoundToggled(CompoundButton button, boolean isChecked) {
        SharedPreferences.Editor editor = AppPreferences.prefs.edit();
        editor.putBoolean("background_sound", isChecked);
        editor.apply();
    }

    @SuppressLint("SetTextI18n")
    public final void refreshCounters() {
        GameState state = gameStore.loadGameState();
        coinsText.setText(state.coins + " " + resources.getString(R.string.coins));
        keysText.setText(state.keys + " " + resources.getString(R.string.keys));
        levelText.setText((state.level == 0 ? 1 : state.level) + " of 10");
        if (!settings.getString("play_and_win_amount").isEmpty()) {
            playAndWinText.setText(settings.getString("play_and_win_amount"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                startActivity(new Intent(GameDashboardActivity.this, ChooseOpponentActivity.class));
                break;
            case R.id.quit_btn:
                finish();
                break;
            case R.id.watch_ad:
                // No ad loaded yet: request one and ask the user to wait
                if (rewardedAdManager.ad == null) {
                    rewardedAdManager.load();
                    AppUtils.showToast(this, resources.getString(R.string.please_wait));
                    return;
                }

                // The overlay appears before the ad, and either onAdClosed or the cancel button
                // hides it again.
                adPreviewLayout.setVisibility(View.VISIBLE);
                RewardedInterstitialAd rewardedAd = rewardedAdManager.ad;
                if (rewardedAd != null) {
                    // Shows the ad over the loader's activity with the loader's own reward
                    // listener.
                    rewardedAd.show(rewardedAdManager.activity, rewardedAdManager.rewardListener);
                }
                break;
            case R.id.buy_keys_content:
                // Ten coins buy ten keys. The check uses the loaded state, while the deduction
                // reads the raw stored coin count, so 25 stored coins become 15 and the key
                // counter grows by 10.
                GameState state = gameStore.loadGameState();
                if (state.coins >= 10) {
                    int coins = GameManager.preferences.getInt("game_coins");
                    GameManager.preferences.putInt("game_coins", Math.abs(coins - 10));
                    gameStore.addToCounter("game_keys", 10);
                    AppUtils.playSound(this, R.raw.pop_sound);
                    // Redraws the counters so the purchase shows at once.
                    refreshCounters();
                } else {
                    AppUtils.showToast(this, resources.getString(R.string.insufficient_coins));
                }
                break;

            case R.id.pendings_container:
                startActivity(new Intent(GameDashboardActivity.this, MyQuizPlays.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_dashboard);
        // Loading starts during creation so that an ad may already be ready at the first tap on
        // the watch button.
        rewardedAdManager = new RewardedInterstitialLoader(this, this, this);
        rewardedAdManager.load();
        gameStore = GameManager.getInstance();
        resources = getResources();
        settings = AppPreferences.getInstance();

        settingsPanel = findViewById(R.id.game_settings_content);
        rulesPanel = findViewById(R.id.rules_content);
        rulesText = findViewById(R.id.game_rules);
        View gameSettingsCloseBtn = findViewById(R.id.game_settings_close);
        View gameSettingsOpenBtn = findViewById(R.id.game_settings_btn);
        View gameRulesCloseBtn = findViewById(R.id.game_rules_close);
        View cancelAdBtn = findViewById(R.id.cancel_ad);

        // These panel and overlay buttons only toggle visibility and store nothing.
        gameSettingsCloseBtn.setOnClickListener(v -> settingsPanel.setVisibility(View.GONE));
        gameSettingsOpenBtn.setOnClickListener(v -> settingsPanel.setVisibility(View.VISIBLE));
        gameRulesCloseBtn.setOnClickListener(v -> rulesPanel.setVisibility(View.GONE));
        cancelAdBtn.setOnClickListener(v -> adPreviewLayout.setVisibility(View.GONE));

        coinsText = findViewById(R.id.number_of_coins);
        keysText = findViewById(R.id.number_of_keys);
        levelText = findViewById(R.id.my_level);
        adPreviewLayout = findViewById(R.id.ad_view_preview);
        playAndWinText = findViewById(R.id.play_and_win);
        backgroundSoundSwitch = findViewById(R.id.game_sound);
        languageGroup = findViewById(R.id.languages);

        userNameText = findViewById(R.id.user_name);
        userDetailsText = findViewById(R.id.user_details);
        userTitleText = findViewById(R.id.user_title);
        profileImage = findViewById(R.id.user_profile);
        flagImage = findViewById(R.id.user_flag);

        // These five buttons go to onClick, which chooses the action by view id.
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.quit_btn).setOnClickListener(this);
        findViewById(R.id.watch_ad).setOnClickListener(this);
        findViewById(R.id.buy_keys_content).setOnClickListener(this);
        findViewById(R.id.pendings_container).setOnClickListener(this);

        // Must come after the counter views are found, since refreshCounters writes to them.
        refreshCounters();

        User user = AppPreferences.getInstance().getUser();
        // Profile fields are filled only when a user is stored; otherwise the layout's own values
        // stay.
        if (user != null) {
            userNameText.setText(String.valueOf(user.name));
            userTitleText.setText(String.valueOf(user.title));
            userDetailsText.setText(user.city + ", " + user.country);
            AppUtils.loadImage(this, user.photo + "", profileImage, R.drawable.student, R.drawable.student);
            AppUtils.loadImage(this, user.countryFlag + "", flagImage, R.drawable.flag, R.drawable.flag);
        }

        // The group is emptied so the buttons are rebuilt from the stored JSON each time the
        // activity is created.
        languageGroup.removeAllViews();
        try {
            String currentLanguage = settings.getString("game_language_settings");
            // With no stored choice, the item whose code matches "en", ignoring case, is checked.
            if (currentLanguage.isEmpty()) {
                currentLanguage = "en";
            }
            Type listType = new GameListTypeToken(this).getType();
            // Gson returns null for an empty string, so a missing list makes the loop throw a
            // NullPointerException; the catch below logs it and leaves the group empty or holding
            // the buttons added so far.
            List<GameItem> items = new Gson().fromJson(settings.getString("game_languages"), listType);
            for (GameItem item : items) {
                RadioButton button = new RadioButton(this);
                button.setText(item.name);
                // A unique id lets the RadioGroup uncheck the other buttons when one is checked.
                button.setId(View.generateViewId());

                // The listener is attached before setChecked, so the initial check also saves the
                // code through onLanguageSelected.
                button.setOnCheckedChangeListener((view, isChecked) ->
                        onLanguageSelected(item, view, isChecked));

                if (currentLanguage.equalsIgnoreCase(item.code)) {
                    button.setChecked(true);
                }

                button.setTextColor(resources.getColor(R.color.white));
                button.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                languageGroup.addView(button);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stored state is set before the listener is attached, so this initial value is not
        // written back.
        backgroundSoundSwitch.setChecked(settings.isBackgroundSoundOn());
        backgroundSoundSwitch.setOnCheckedChangeListener(this::onBackgroundSoundToggled);
        // The rules are requested until a non-empty reply has been saved; onSuccess sets this
        // flag.
        if (!settings.getFlag("game_rules_fetched")) {
            AppUtils.sendGetRequest("?action=game@getGameRules", this);
        }
    }

    /**
     * Failures are ignored; the flag stays unset, so the next onCreate requests the rules again.
     */
    @Override
    public void onFailure(VolleyError error) {

    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            if (response.has("rules")) {
                String rules = response.getString("rules");
                if (rules != null && !rules.isEmpty()) {
                    rulesPanel.setVisibility(View.VISIBLE);
                    rulesText.setText(Html.fromHtml(rules));
                    settings.putBoolean("game_rules_fetched", true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserEarnedReward(RewardItem item) {
        rewardedAdManager.load();
        rewardedWatchCount++;
        if (rewardedWatchCount > 1) {
            gameStore.addToCounter("game_keys", 1);
            rewardedWatchCount = 0;
            refreshCounters();
            AppUtils.showToast(this, resources.getString(R.string.key_won));
        }
        AppUtils.logAdActivity("ads_for_keys", GameDashboardActivity.class, "admob_game_rewarded");
    }
}
