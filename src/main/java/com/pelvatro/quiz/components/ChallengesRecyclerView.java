/*
 * Shows the current user's challenges as a vertical list that loads from the server page by page.
 * init installs a scroll listener that calls getChallenges when the list is scrolled to its
 * bottom. getChallenges shows a loading dialog and sends an action request whose offset is the
 * number of challenges already held. The reply arrives at onSuccess or onFailure; both close the
 * dialog. onSuccess appends the parsed Challenge objects to the shared challenges list and then
 * either creates the adapter or notifies it, and OnNothingToDisplay tells the host whether
 * anything can be shown.
 */
package com.pelvatro.quiz.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ChallengesAdapter;
import app.bible.reader.ApiCallback;
import app.bible.reader.AppPreferences;
import app.data.lang.Placeholder;
import app.data.ui.LoadingDialog;

import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.superenglishandfrenchbible.R;

import common.utils.AppUtils;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChallengesRecyclerView extends RecyclerView implements ApiCallback {

    public Context context;
    public ChallengesAdapter challengesAdapter;
    public AppPreferences preferencesManager;
    /**
     * Every challenge loaded so far, in arrival order. Its size is the offset for the next page,
     * and the adapter is built from this list.
     */
    public List<Challenge>  challenges = new ArrayList<>();
    public LoadingDialog progressDialog;

    /*
     * event listener
     * */
    public  OnChallengeSelected onChallengeSelected;
    public  OnNothingToDisplay onNothingToDisplay;

    public ChallengesRecyclerView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(context, VERTICAL, false));
        hasFixedSize();
        setHasFixedSize(true);
        preferencesManager = AppPreferences.getInstance();
        /**
         * progress dialog
         * */
        progressDialog = new LoadingDialog(context);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the last row is fully shown. Requiring
                // SCROLL_STATE_IDLE makes a request only when scrolling stops at the bottom, not
                // on every scroll frame.
                if (!recyclerView.canScrollVertically(1) && newState == SCROLL_STATE_IDLE) {
                   getChallenges();
                }
            }
        });
    }

    /**
     * Builds {action, data:{user_uid, offset}}. If preferencesManager.getUser() returns null, the
     * NullPointerException is caught and the object comes back with only the action key, because
     * data is added last.
     */
    private JSONObject getRequestPayload() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "challenge@getChallenges");
            JSONObject data = new JSONObject();
            data.put("user_uid", preferencesManager.getUser().uid);
            // For example, with 20 challenges held the offset is 20. The list is never cleared, so
            // the offset only grows as pages are appended.
            data.put("offset", challenges.size());
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Used both for the first load and for each later page. The dialog shown here is dismissed in
     * onSuccess or onFailure, whichever the request reports.
     */
    public void getChallenges() {
        progressDialog.showMessage(getContext().getResources().getString(R.string.loading_challenges));
        AppUtils.sendRequest(getRequestPayload(), ChallengesRecyclerView.this);
    }

    public OnChallengeSelected getOnChallengeSelected() {
        return onChallengeSelected;
    }

    public OnNothingToDisplay getOnNothingToDisplay() {
        return onNothingToDisplay;
    }

    @Override
    public void onFailure(VolleyError error) {
        // A failed request reports onNoData(true) even when earlier pages are already on screen.
        // The list itself is left untouched.
        progressDialog.dismiss();
        if (onNothingToDisplay != null) {
            onNothingToDisplay.onNoData(true);
        }
    }

    @Override
    public void onSuccess(JSONObject data) {
        progressDialog.dismiss();
        // This local list shadows the field. It collects only this reply's entries, which are
        // merged into the field further down.
        List<Challenge> challenges = new ArrayList<>();
        try {
            String status_key =  "status";
            // Only a reply with status true and a non-empty data array is parsed. Anything else
            // leaves this page empty.
            if (data.has(status_key) && data.getBoolean(status_key) &&
                    data.has("data") &&
                    data.getJSONArray("data").length() > 0) {
                JSONArray array = data.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject challengeObject = array.getJSONObject(i);
                    Challenge challenge = new Challenge();
                    // Every key read here is required. A missing or mistyped key throws
                    // JSONException, which ends the loop: challenges parsed before it are kept and
                    // the rest are dropped.
                    challenge.uid =
                            challengeObject.getString("challenge_uid");
                    challenge.challengerUid =
                            challengeObject.getString("challenger_uid");
                    challenge.opponentUid =
                            challengeObject.getString("opponent_uid");
                    challenge.challengerComplete =
                            challengeObject.getBoolean("challenger_complete");
                    challenge.opponentComplete =
                            challengeObject.getBoolean("opponent_complete");
                    challenge.challengerQuestionsLeft =
                            challengeObject.getInt("challenger_questions_left");
                    challenge.opponentQuestionsLeft =
                            challengeObject.getInt("opponent_questions_left");
                    challenge.challengeDate =
                            challengeObject.getString("challenge_date");
                    challenge.challengerName =
                            challengeObject.getString("challenger_name");
                    challenge.opponentName =
                            challengeObject.getString("opponent_name");
                    challenge.message =
                            challengeObject.getString("message");
                    challenge.challengerTitle =
                            challengeObject.getString("challenger_title");
                    challenge.opponentTitle =
                            challengeObject.getString("opponent_title");
                    List<Placeholder> challenger_questions = new ArrayList<>();
                    JSONArray challenger_questions_array =
                            challengeObject.getJSONArray("challenger_answers");
                    for (int j = 0; j < challenger_questions_array.length(); j++) {
                        JSONObject placeholder = challenger_questions_array.getJSONObject(j);
                        challenger_questions.add(new Placeholder(
                                placeholder.getString("question_uid"),
                                placeholder.getBoolean("result")));
                    }
                    /*question places holders*/
                    List<Placeholder> opponent_questions = new ArrayList<>();
                    JSONArray questions_place_holder_array =
                            challengeObject.getJSONArray("opponent_answers");
                    for (int j = 0; j < questions_place_holder_array.length(); j++) {
                        JSONObject placeholder = questions_place_holder_array.getJSONObject(j);
                        opponent_questions.add(new Placeholder(
                                placeholder.getString("question_uid"),
                                placeholder.getBoolean("result")));
                    }
                    challenge.showResult =
                            challengeObject.getBoolean("show_result");
                    challenge.isChallenger =
                            challengeObject.getBoolean("am_i_the_challenger");
                    challenge.challengerProgress =
                            challengeObject.getInt("challenger_number_of_answered_questions");
                    challenge.opponentProgress =
                            challengeObject.getInt("opponent_number_of_answered_questions");
                    challenge.challengerScore = challengeObject.getInt(
                            "challenger_number_of_correct_answers");
                    challenge.opponentScore = challengeObject.getInt(
                            "opponent_number_of_correct_answers");
                    challenges.add(challenge);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Merge step. For example, 10 held plus 5 parsed gives 15, and the next request sends
        // offset 15.
        if (challenges.size() > 0) {
            this.challenges.addAll(challenges);
        }
        // The empty check looks at the whole list. An empty later page after earlier results
        // therefore still reports onNoData(false) and just refreshes the adapter.
        if (this.challenges.size() < 1) {
            if (onNothingToDisplay != null) {
                onNothingToDisplay.onNoData(true);
            }
        } else {
            if (onNothingToDisplay != null) {
                onNothingToDisplay.onNoData(false);
            }
            // The adapter is created once, from the first non-empty result, with this.challenges
            // and the selection listener current at that moment. Later pages only call
            // notifyDataSetChanged.
            if (challengesAdapter == null) {
                challengesAdapter = new ChallengesAdapter(context, this.challenges, onChallengeSelected);
                setAdapter(challengesAdapter);
            } else {
                challengesAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns this so the setters can be chained. The listener should be set before the first
     * non-empty result, because it is handed over only when the adapter is created.
     */
    public ChallengesRecyclerView setOnChallengeSelected(OnChallengeSelected onChallengeSelected) {
        this.onChallengeSelected = onChallengeSelected;
        return  this;
    }

    public ChallengesRecyclerView setOnNothingToDisplay(OnNothingToDisplay onNothingToDisplay) {
        this.onNothingToDisplay = onNothingToDisplay;
        return this;
    }

    public interface OnChallengeSelected {
        void onSelect( Challenge challenge);
    }

    /**
     * onNoData receives true while the whole list is still empty, whether after a failed request
     * or a reply with nothing usable. It receives false once any challenge is held.
     */
    public interface  OnNothingToDisplay {
        void onNoData(boolean error);
    }

    /**
     * Each constructor stores the context before init, which needs it for the layout manager and
     * the loading dialog.
     */
    public ChallengesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ChallengesRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }
}
