/*
 * Shows the live answers of a ten-question challenge in a three-column grid: the player's answers,
 * the labels "Q 1" to "Q 10", and the opponent's answers. initializeResult creates the columns,
 * polls getLiveResult once at once, and schedules a Timer to poll again after 6 s and then every 3
 * s. Each successful response recounts correct and answered questions for both sides, capped at
 * ten. It builds each column the first time it is empty; after that, only the opponent column is
 * updated. Polling stops when the response reports "ended". Every response or failure is also
 * forwarded to the OnResponse listener.
 */
package com.pelvatro.quiz.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.reader.ApiCallback;
import app.bible.reader.AppPreferences;
import app.data.lang.Footer;
import common.utils.AppUtils;

import com.android.volley.VolleyError;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultView extends GridLayout implements ApiCallback {
    public Context context;
    public Footer myScore;
    public Footer opponentScore;
    public LinearLayout myLinearLayout;
    public LinearLayout qNumbers;
    public LinearLayout opponentLinearLayout;
    /**
     * Both are non-null while polling runs; cancelTimer stops them and sets them to null.
     */
    public Timer timer;
    public TimerTask timerTask;
    public String challengeUID;
    public OnResponse onResponse;
    /**
     * Reset to zero and recounted on each successful response. The RESULT fields count correct
     * answers and the NUMBER_OF_QUESTIONS_ANSWERED fields count answers seen, each capped at 10.
     */
    public int MY_RESULT_NUM = 0;
    public int OPPONENT_RESULT_NUM=0;
    /**
     * Text for the opponent's empty slots. It is non-empty only while the opponent has no answers
     * at all.
     */
    public String waiting = "";
    public int MY_NUMBER_OF_QUESTIONS_ANSWERED = 0;
    public int OPPONENT_NUMBER_OF_QUESTIONS_ANSWERED=0;

    public ResultView(Context context) {
        super(context);
        this.context = context;
    }

    public ResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public ResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public String getChallengeUID() {
        return challengeUID;
    }

    public ResultView setChallengeUID(String challengeUID) {
        this.challengeUID = challengeUID;
        return this;
    }

    /**
     * Call setChallengeUID first, since the first request is sent from this method.
     */
    public void initializeResult(){
        myLinearLayout = new LinearLayout(context);
        qNumbers = new LinearLayout(context);
        opponentLinearLayout = new LinearLayout(context);

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                getLiveResult();
            }
        };

        // TimerTask.run executes on the Timer's background thread. Under fixed-rate scheduling,
        // late runs are followed by catch-up runs in quick succession.
        timer.scheduleAtFixedRate(timerTask,6000,3000);

        // One row of three columns, matching the addView indices 0, 1 and 2 used in onSuccess.
        this.setRowCount(1);
        this.setColumnCount(3);
        getLiveResult();
    }

    /**
     * Sends {"action": "challenge@getResult", "data": {"challenge_uid", "user_uid"}}. With no
     * stored user, requireNonNull throws, the exception is caught and no request is sent. The + ""
     * turns the uid into a string.
     */
    private void getLiveResult(){
        try {
            JSONObject object = new JSONObject();
            object.put("action","challenge@getResult");
            JSONObject data = new JSONObject();
            data.put("challenge_uid",getChallengeUID());
            data.put("user_uid", Objects.requireNonNull(AppPreferences.getInstance().getUser()).uid+"");
            object.put("data",data);

            AppUtils.sendRequest(object,this);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {

            if(response.has("status")){

                if(response.getBoolean("status")){

                    JSONObject data = response.getJSONObject("data");
                    JSONArray myAnswers = data.getJSONArray("my_answers");
                    JSONArray opponentAnswers = data.getJSONArray("opponent_answers");
                    // "ended" is read from the top level of the response, not from "data". A
                    // missing key throws before the counters below are reset, so the previous
                    // counts remain.
                    boolean ended = response.getBoolean("ended");
                    MY_RESULT_NUM = 0;
                    OPPONENT_RESULT_NUM = 0;
                    MY_NUMBER_OF_QUESTIONS_ANSWERED = 0;
                    OPPONENT_NUMBER_OF_QUESTIONS_ANSWERED = 0;

                    // The break at j == 9 caps counting at ten entries. Example: answers [true,
                    // false, true] give 3 answered and 2 correct.
                    for(int j=0; j < myAnswers.length(); j++){
                        JSONObject object = myAnswers.getJSONObject(j);
                        MY_NUMBER_OF_QUESTIONS_ANSWERED++;

                        if(object.getBoolean("result")){
                            MY_RESULT_NUM++;
                        }

                        if((j) == 9) {
                            break;
                        }
                    }

                    for(int j=0; j < opponentAnswers.length(); j++){
                        JSONObject object = opponentAnswers.getJSONObject(j);
                        OPPONENT_NUMBER_OF_QUESTIONS_ANSWERED++;

                        if(object.getBoolean("result")){
                            OPPONENT_RESULT_NUM++;
                        }

                        if((j) == 9) {
                            break;
                        }
                    }

                    // my result

                    if(myLinearLayout.getChildCount() < 1){
                        this.myLinearLayout.setOrientation(LinearLayout.VERTICAL);
                        // Row spec, then column spec. This answer column has weight 3 against 1
                        // for the question-number column, so it takes the larger share of spare
                        // width.
                        GridLayout.LayoutParams params = new GridLayout.LayoutParams(spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f),
                                spec(GridLayout.UNDEFINED, GridLayout.FILL,3f));
                        myLinearLayout.setLayoutParams(params);

                        for (int j=0; j < myAnswers.length(); j++){
                            JSONObject object =  myAnswers.getJSONObject(j);

                            createTextView(object, myLinearLayout,false);

                            if(j == 9) {
                                break;
                            }
                        }

                        // fill the remaining slots as unanswered

                        int num = 10 - myAnswers.length();
                        for(int k=0; k < num;  k++){
                            JSONObject object = new JSONObject();
                            object.put("result", false);
                            createTextView(object, myLinearLayout,false);

                            if(k == 9) {
                                break;
                            }
                        }

                        addView(myLinearLayout,0);
                    }

                    // question numbers

                    if(qNumbers.getChildCount() < 1){
                        qNumbers.setOrientation(LinearLayout.VERTICAL);
                        GridLayout.LayoutParams params = new GridLayout.LayoutParams(spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f),
                                spec(GridLayout.UNDEFINED, GridLayout.FILL,1f));
                        qNumbers.setLayoutParams(params);

                        // Always ten labels, "Q 1" to "Q 10", whatever the answer count.
                        for(int k=0; k < 10;  k++){
                            TextView textView = new TextView(context);
                            textView.setTextColor(context.getResources().getColor(R.color.colorWhite));
                            setPadding(textView);
                            textView.setGravity(Gravity.CENTER_HORIZONTAL);
                            textView.setText("Q " + (k+1));
                            LinearLayout.LayoutParams qParm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);

                            // Replaces the 10/5/10/5 padding set by setPadding above with 0/5/0/5.
                            textView.setPadding(0,5,0,5);

                            qParm.bottomMargin = 5;

                            textView.setLayoutParams(qParm);

                            qNumbers.addView(textView);
                        }

                        addView(qNumbers,1);
                    }

                    // add opponent results

                    if(opponentLinearLayout.getChildCount() < 1){
                        this.opponentLinearLayout.setOrientation(LinearLayout.VERTICAL);
                        GridLayout.LayoutParams params = new GridLayout.LayoutParams(spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f),
                                spec(GridLayout.UNDEFINED, GridLayout.FILL,3f));
                        opponentLinearLayout.setLayoutParams(params);

                        for (int j=0; j < opponentAnswers.length(); j++){
                            JSONObject object =  opponentAnswers.getJSONObject(j);

                            createTextView(object, opponentLinearLayout,true);

                            if(j == 9) {
                                break;
                            }
                        }

                        // fill the remaining slots, showing a waiting text while the opponent has not answered

                        int num = 10 - opponentAnswers.length();

                        // num is 10 or more only when the opponent has no answers. Example: 0
                        // answers show the in-progress text in all ten slots, while 3 answers give
                        // 7 placeholders that read as wrong.
                        if(num >= 10){
                            waiting = context.getResources().getString(R.string.challenge_in_progress);
                        }else {
                            waiting = "";
                        }

                        for(int k=0; k < num;  k++){
                            JSONObject object = new JSONObject();
                            object.put("result", false);
                            createTextView(object, opponentLinearLayout,true,waiting);

                            if(k == 9) {
                                break;
                            }
                        }

                        addView(opponentLinearLayout,2);
                    }else {
                        // Updates rows in place by index. Child j matches answer j because the
                        // column was built in answer order. Rows past the last answer keep their
                        // placeholder text. These colours differ from the ones createTextView
                        // uses.
                        for (int j=0; j < opponentAnswers.length(); j++){
                            JSONObject object =  opponentAnswers.getJSONObject(j);
                            TextView opResult = (TextView) opponentLinearLayout.getChildAt(j);

                            if(object.getBoolean("result")){
                                opResult.setText(context.getResources().getString(R.string.correct_message));
                                opResult.setTextColor(context.getResources().getColor(R.color.won_color));
                                opResult.setBackgroundResource(R.drawable.result_answer_correct_background);
                            }else {
                                opResult.setText(context.getResources().getString(R.string.wrong_message));
                                opResult.setTextColor(context.getResources().getColor(R.color.loss_color));
                                opResult.setBackgroundResource(R.drawable.result_answer_wrong_background);
                            }

                            if(j == 9) {
                                break;
                            }
                        }
                    }

                    // Polling stops only after this response has been rendered.
                    if(ended){
                        cancelTimer();
                    }
                }
            }

        } catch (JSONException e) {
            // A parse error skips the rest of the rendering, but the listener below is still
            // called with the response.
            e.printStackTrace();
        }

        // Called for every response, including status false and unreadable ones.
        if(getOnResponse() != null){
            getOnResponse().success(response);
        }
    }

    @Override
    public void onFailure(VolleyError requestError) {
        if(getOnResponse() != null){
            getOnResponse().failure(requestError);
        }
    }

    /**
     * The first optional textValue, when non-empty, is shown in white in place of the result, and
     * "result" is not read. Otherwise a missing "result" throws JSONException. reverse aligns the
     * text to the end, as in the opponent column.
     */
    private void createTextView(JSONObject object, LinearLayout linearLayout, boolean reverse, String... textValue) throws JSONException {
        String text = "";

        if(textValue.length > 0){
            text = textValue[0];
        }
        
        TextView textView = new TextView(context);
        setPadding(textView);

        if(text.isEmpty()){
            if(object.getBoolean("result")){
                textView.setText(context.getResources().getString(R.string.correct_message));
                textView.setTextColor(context.getResources().getColor(R.color.green_mambar));
                textView.setBackgroundResource(R.drawable.result_answer_correct_background);
            }else {
                textView.setText(context.getResources().getString(R.string.wrong_message));
                textView.setTextColor(context.getResources().getColor(R.color.colorRed));
                textView.setBackgroundResource(R.drawable.result_answer_wrong_background);
            }
        }else {
            textView.setText(text);
            textView.setTextColor(context.getResources().getColor(R.color.white));
        }

        if(reverse)
            textView.setGravity(Gravity.END);

        LinearLayout.LayoutParams myLinearLayoutTViewParm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        myLinearLayoutTViewParm.bottomMargin = 5;

        textView.setLayoutParams(myLinearLayoutTViewParm);
        linearLayout.addView(textView);
    }

    /**
     * View.setPadding takes pixels, not dp.
     */
    private void setPadding(TextView textView){
        textView.setPadding(10,5,10,5);
    }

    public ResultView setMyScore(Footer myScore) {
        this.myScore = myScore;
        return this;
    }

    public ResultView setOpponentScore(Footer opponentScore) {
        this.opponentScore = opponentScore;
        return this;
    }

    public OnResponse getOnResponse() {
        return onResponse;
    }

    public ResultView setOnResponse(OnResponse onResponse) {
        this.onResponse = onResponse;
        return this;
    }

    public interface OnResponse{
        /**
         * on success
         * @param response the entire json object
         */
        void success(JSONObject response);

        /**
         * on failure
         * @param requestError the request error
         */
        void failure(VolleyError requestError);
    }

    /**
     * After the first call timer is null, so repeated calls do nothing. Timer.cancel stops future
     * runs; a run already in progress still completes.
     */
    public void cancelTimer(){
        if(timer != null){
            timer.cancel();
            timer = null;
            if(timerTask !=  null){
                timerTask.cancel();
                timerTask = null;
            }
        }
    }
}
