/*
 * Shows the outcome of a head-to-head quiz challenge between the current user and an opponent.
 * onCreate takes the Challenge from the challenge_key extra and hands its uid to ResultView, which
 * reports back through success or failure. success reads the opponent from the reply, fills
 * HeadOnView once, and shows both scores and a won, drawn, lost or waiting verdict. A native ad is
 * loaded into the template frame and kept through onLoad so that onDestroy can release it, and the
 * ResultView timer is cancelled on back, on the up button and on destroy.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvatro.ImageViewerActivity;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.quiz.components.HeadOnView;
import com.pelvatro.quiz.components.ResultView;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.gms.ads.nativead.NativeAd;

import common.utils.AppUtils;

import com.android.volley.VolleyError;
import app.bible.reader.AppPreferences;
import app.data.ui.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends BaseView implements ResultView.OnResponse, View.OnClickListener, OnNativeAdLoaded, HeadOnView.OnImageViewClickedListener {

    /**
     * Set only when challenge_key is present; onClick passes it to the correct-answers screen.
     */
    public Challenge challenge;
    public TextView resultText;
    public TextView myResultText;
    public TextView opponentResultText;
    public LoadingDialog progressDialog;
    public HeadOnView headOnView;
    public ResultView resultView;
    public AppPreferences session;
    /**
     * Kept from onLoad so it can be destroyed with the activity.
     */
    public NativeAd nativeAd;
    public Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_activity_layout);

        setStatus();

        resources = getResources();

        progressDialog = new LoadingDialog(this);
        FrameLayout frameLayout = findViewById(R.id.template_ad);
        // This activity is passed as the OnNativeAdLoaded listener, so the loaded ad arrives in
        // onLoad.
        AppUtils.loadNativeAd1(this, frameLayout, null, null, false, false, this, ResultActivity.class);


        myResultText = findViewById(R.id.my_result_num);
        opponentResultText = findViewById(R.id.opponent_result_num);
        resultText = findViewById(R.id.result_in_text);
        session = AppPreferences.getInstance();

        Bundle bundle = getIntent().getExtras();
        // Without challenge_key, challenge, headOnView and resultView stay null and no result is
        // requested.
        if(bundle !=null && bundle.containsKey("challenge_key")){
            challenge = bundle.getParcelable("challenge_key");
            headOnView = findViewById(R.id.head_on_view);
            headOnView.setOnImageViewClickedListener(this);

            progressDialog.showMessage("Loading result...");

            resultView = findViewById(R.id.result_view);

            // ResultView is given the challenge uid and this activity as its callback, and success
            // and failure both dismiss the loading dialog.
            resultView.setChallengeUID(challenge.uid).setOnResponse(this).initializeResult();
        }

        findViewById(R.id.new_challenge).setOnClickListener(this);
        findViewById(R.id.view_correct_answers).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.new_challenge){
            Intent intent = new Intent(ResultActivity.this, ChooseOpponentActivity.class);
            startActivity(intent);
            // finish removes this result screen, so back from the new challenge flow does not
            // return to it.
            finish();
        }
        else if(view.getId() == R.id.view_correct_answers){
            Intent intent = new Intent(ResultActivity.this, CorrectAnswersActivity.class);
            // The whole Challenge object goes under the challenge_uid key.
            intent.putExtra("challenge_uid", challenge);
            startActivity(intent);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void success(JSONObject jsonObject) {
        // These defaults stay if parsing fails: an empty opponent name, the male pronoun and an
        // unfinished result.
        String opponentFullName = "";
        String opponentGender = "male";
        progressDialog.dismiss();

        boolean isCompleted = false;

        try {
            JSONObject opponentJSONObject;

            // The opponent is the other side: the opponent object when this user created the
            // challenge, the challenger otherwise.
            if(jsonObject.getBoolean("is_my_challenge")) {
               opponentJSONObject = jsonObject.getJSONObject("opponent");
            }
            else {
                opponentJSONObject = jsonObject.getJSONObject("challenger");
            }

            User opponent = new User();
            opponent.uid = opponentJSONObject.getString("user_uid");
            opponent.name = opponentJSONObject.getString("name");
            opponent.photo = opponentJSONObject.getString("photo");
            opponent.title = opponentJSONObject.getString("title");
            isCompleted = jsonObject.getBoolean("ended");
            opponentGender = opponentJSONObject.getString("gender");
            opponent.status = "";
            opponentFullName = opponent.title +" "+opponent.name;

            // HeadOnView is filled only while it has neither user nor opponent, so a later success
            // call does not rebuild it.
            if(headOnView.getUser() == null && headOnView.getOpponent() == null) {
                headOnView.setOpponent(opponent)
                        .setUser(session.getUser())
                        .initializeHeadOnView();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Scores come from ResultView fields rather than from the reply, so they are shown even
        // when parsing failed.
        int myResult = resultView.MY_RESULT_NUM;
        int opponentResult = resultView.OPPONENT_RESULT_NUM;

        myResultText.setText(Html.fromHtml("<small style='font-size:11px;'>"+resources.getString(R.string.you)+" "+resources.getString(R.string.scored)+": </small>"+myResult));

        String pronoun = resources.getString(R.string.he);

        // The pronoun follows the opponent's gender.
        if(!opponentGender.equalsIgnoreCase("male")){
            pronoun = resources.getString(R.string.she);
        }

        opponentResultText.setText(Html.fromHtml("<small style='font-size:11px;'>"+pronoun+" "+resources.getString(R.string.scored)+": </small>"+opponentResult));

        // Example: scores 7 and 5 give you_won, 5 and 5 give drawn, 3 and 5 give you_loss; while
        // ended is false the text waits on the opponent's title and name instead.
        if(isCompleted){
            if(myResult > opponentResult){
                resultText.setText(resources.getString(R.string.you_won));
                resultText.setTextColor(resources.getColor(R.color.won_color));
            }
            else if(myResult == opponentResult){
                resultText.setText(resources.getString(R.string.drawn));
                resultText.setTextColor(resources.getColor(R.color.drawn_color));
            }
            else{
                resultText.setText(resources.getString(R.string.you_loss));
                resultText.setTextColor(resources.getColor(R.color.loss_color));
            }
        }
        else{
            resultText.setText(resources.getString(R.string.waiting_for)+" "+opponentFullName+" ...");
            resultText.setTextColor(resources.getColor(R.color.white));
        }
    }

    @Override
    public void failure(VolleyError requestError) {
        progressDialog.dismiss();
        AppUtils.showToast(this, resources.getString(R.string.error_has_occured));
    }

    @Override
    public void onLoad(NativeAd ad) {
        nativeAd = ad;
    }

    @Override
    public void onBackPressed() {
        // The ResultView timer is stopped before the screen closes.
        resultView.cancelTimer();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(nativeAd!=null)
            nativeAd.destroy();

        resultView.cancelTimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            resultView.cancelTimer();
            // Returning false leaves the up action to default handling once the timer is stopped.
            return false;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onImageViewLarge(String url, View v) {
        // Called by HeadOnView when a profile picture is tapped; opens the full-size viewer from
        // that view.
        ImageViewerActivity.openImage(ResultActivity.this, url, v);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the app language each time the screen returns to the front.
        AppUtils.setLanguageForApp(this);
    }
}
