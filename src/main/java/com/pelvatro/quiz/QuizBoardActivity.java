/*
 * Runs one quiz match against an opponent: it asks a server for a question, shows it on the
 * question and answer boards, times the answer, posts the result, and repeats until the server
 * replies with results. Each request goes through sendRequest, which stores it in lastRequest so
 * onFailure can resend it. onSuccess renders the reply and does one of three things: shows the
 * next question, moves to the result screen (through a rewarded ad when one is loaded), or reports
 * that no question came. Clicks drive the loop: posting an answer shows feedback, then either
 * offers a key-based save-me or schedules advanceToQuestion, which clears the boards and sends the
 * next request after a delay. The active and reportingQuestion flags, set in onResume, onPause and
 * by the report button, decide whether timers run and whether leaving the screen posts a wrong
 * answer and closes it.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;

import com.pelvatro.activities.report_question.ReportQuestion;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.quiz.components.views.AnswersBoard;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.components.views.QuestionBoard;
import com.pelvatro.quiz.models.Answer;
import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.quiz.models.Question;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import tyrantgit.explosionfield.ExplosionField;

import common.utils.AppUtils;

import com.android.volley.VolleyError;
import app.quiz.ui.QuizCountdownTimer;
import app.game.GameManager;
import app.data.lang.Divider;
import app.ads.RewardedInterstitialLoader;
import app.ads.MopubAdLoader;
import app.bible.reader.ApiCallback;
import app.bible.reader.AppPreferences;
import app.bible.callbacks.AdCloseListener;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, network callback, question-setup listener, native-ad listener,
 * reward listener and ad-close listener, so every callback works on the same fields below.
 */
public class QuizBoardActivity extends BaseView implements View.OnClickListener, ApiCallback, QuestionBoard.OnQuestionSetUpFinishListener, OnNativeAdLoaded, OnUserEarnedRewardListener, AdCloseListener {


    /**
     * Sent as time_used in the answer and wrong-answer payloads; this class only reads it and
     * never changes it from 0.
     */
    public int timeUsed = 0;
    public QuestionBoard questionBoard;
    public AnswersBoard answersBoard;
    public TextView timeText;
    public SimpleExoPlayer player;
    /**
     * Per-question countdown created in onSetUp; cancelAnswerTimer sets it back to null, so later
     * cancels do nothing.
     */
    public CountDownTimer answerTimer;
    /**
     * 70-second countdown started when a native ad is delivered or on resume; when it ends it
     * reloads the ad container.
     */
    public CountDownTimer gameTimer;
    public TextView resultMessage;
    public TextView numberOfCoins;
    public TextView numberOfKeys;
    public ImageView coinsIcon;
    public ImageView keyIcon;
    public TextView saveMeText;
    public LinearLayout postAnswerButton;
    public ConstraintLayout buttonContainer;
    /**
     * Captured when an answer is posted with selectedAnswer below, so the save-me cancel button
     * can still build the answer request after the dialog closes.
     */
    public Question currentQuestion;
    public Answer selectedAnswer;
    /**
     * Source of the coin and key counts shown in the header, also checked before save-me is
     * offered.
     */
    public GameManager wallet;
    public Challenge challenge;
    public User opponent;
    public ProgressBar progressBar;
    /**
     * Last request handed to the network, resent by onFailure.
     */
    public JSONObject lastRequest;
    public AppPreferences userManager;
    public Resources resources;
    /**
     * Consecutive resends of lastRequest; onSuccess resets it to 0, so each run of failures gets
     * up to three resends.
     */
    public int retryCount = 0;
    /**
     * Set from the server's save_me_eligible; while false, a wrong answer goes straight to the
     * next request even when keys remain.
     */
    public boolean saveMeEligible = true;
    public ProgressBar timerLine;
    public TextView numberOfQuestions;
    public TextView saveMeAttempt;
    public ConstraintLayout saveMeContainer;
    public ExplosionField prizeAnimator;
    /**
     * False between onPause and onResume; while false, startGameTimer does nothing and onSuccess
     * stops an existing player and returns early.
     */
    public boolean active = true;
    public TextView mySampleScore;
    public TextView opponentSampleScore;
    /**
     * Prize parsed from a reply; a correct answer sets it back to null.
     */
    public Divider prize;
    public ImageView prizeImage;
    public ConstraintLayout prizeContainer;
    public TextView prizeText;
    public ConstraintLayout rootLayout;
    public ImageView bottomDecorator;
    public NativeAd nativeAd;
    public FrameLayout adContainer;
    /**
     * Set when the report screen is opened, so the next onPause neither posts a wrong answer nor
     * finishes; every buildQuestionRequest call clears it again.
     */
    public boolean reportingQuestion = false;

    public RewardedInterstitialLoader rewardedAdLoader;

    /**
     * Upcasts a raw-resource source to the general DataSource type and returns the same object.
     */
    public static DataSource asDataSource(RawResourceDataSource dataSource) {
        return dataSource;
    }

    /**
     * Runs after the rewarded ad is dismissed and ends the match the same way as the no-ad path in
     * onSuccess: it logs, opens ResultActivity with the challenge, and finishes this screen.
     */
    @Override
    public void onAdClosed() {

        AppUtils.logAdActivity("game_play_finished", getClass(), "admob_game_rewarded");
        Intent result = new Intent(QuizBoardActivity.this, ResultActivity.class);
        result.putExtra("challenge_key", challenge);
        startActivity(result);
        finish();

    }

    /**
     * Stops the per-question countdown and drops the reference, so repeated calls from onClick,
     * onPause, onBackPressed and onDestroy do nothing extra.
     */
    public final void cancelAnswerTimer() {
        if (answerTimer != null) {
            answerTimer.cancel();
            answerTimer = null;
        }
    }

    /**
     * Breaks the prize container apart with the explosion effect. After 2000 ms it clears the
     * particles, restores scale and alpha to 1 and hides the container, so the next showPrize
     * starts from a full-size view. Any exception is only printed.
     */
    public final void playPrizeAnimation() {
        try {
            prizeAnimator.explode(prizeContainer);
            new Handler().postDelayed(() -> {
                        prizeAnimator.clear();
                        prizeContainer.setScaleX(1.0f);
                        prizeContainer.setScaleY(1.0f);
                        prizeContainer.setAlpha(1.0f);
                        prizeContainer.setVisibility(View.GONE);
                    }
                    , 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Freezes the answers at once. After delay ms (2000 when null, as after a plain answer; 0 from
     * the save-me buttons) it slides the boards out, hides the buttons, clears both boards and the
     * result message, and sends nextRequest. onSuccess unfreezes the answers when the reply
     * arrives.
     */
    public final void advanceToQuestion(JSONObject nextRequest, Integer delay) {
        answersBoard.freeze();

        new Handler().postDelayed(() -> {
            animateView(questionBoard, R.anim.from_middle_to_left);
            animateView(answersBoard, R.anim.from_middle_to_left);
            buttonContainer.setVisibility(View.GONE);
            animateView(postAnswerButton, R.anim.from_top_to_bottom);
            animateView(resultMessage, R.anim.from_top_to_bottom);

            clearResultMessage();
            questionBoard.resetQuestion();
            answersBoard.resetAnswer();
            answersBoard.reset();
            answersBoard.clear();
            questionBoard.clear();
            sendRequest(nextRequest);
        }, delay == null ? 2 * 1000 : delay);
    }

    /**
     * Returns one uniformly chosen entry of a string-array resource; an empty array makes nextInt
     * throw IllegalArgumentException.
     */
    public final String pickRandomString(int arrayResourceId) {
        String[] messages = resources.getStringArray(arrayResourceId);
        return messages[new Random().nextInt(messages.length)];
    }

    /**
     * Starts from a getQuestion request without save-me and adds an answer object plus time_used.
     * The answer object carries question_uid, taken from question.prompt, and result, taken from
     * answer.correct. On a JSON or null error it returns the request as built so far, so a missing
     * question or answer still yields a plain next-question request.
     */
    public final JSONObject buildAnswerRequest(Question question, Answer answer) {
        JSONObject answerRequest = buildQuestionRequest(false);

        try {
            JSONObject payload = answerRequest.getJSONObject("data");

            JSONObject answerItem = new JSONObject();

            answerItem.put("question_uid", question.prompt);
            answerItem.put("result", answer.correct);

            payload.put("answer", answerItem);
            payload.put("time_used", timeUsed);

            answerRequest.put("data", payload);

            return answerRequest;
        } catch (JSONException e) {
            e.printStackTrace();
            return answerRequest;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return answerRequest;
        }

    }

    /**
     * Drops the request without a word unless challenge, opponent and the stored user are all
     * present. Otherwise it shows the spinner, remembers the request for retries, and posts it
     * with this activity as the callback.
     */
    public final void sendRequest(JSONObject request) {
        if (challenge == null || opponent == null || userManager.getUser() == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        lastRequest = request;
        AppUtils.sendRequest(request, QuizBoardActivity.this);
    }

    /**
     * Builds the questions@getQuestion request with challenge, user and opponent ids, the save-me
     * flag and the language settings. It also clears reportingQuestion, so after a return from the
     * report screen the next request restores normal pause handling. A null user, challenge or
     * opponent is caught as NullPointerException and leaves data unset; a later
     * getJSONObject("data") then throws JSONException.
     */
    public final JSONObject buildQuestionRequest(boolean saveMe) {

        reportingQuestion = false;

        JSONObject request = new JSONObject();
        try {
            //set the action
            request.put("action", "questions@getQuestion");

            //set the data payload
            JSONObject payload = new JSONObject();
            payload.put("challenge_uid", challenge.uid);
            payload.put("user_uid", Objects.requireNonNull(userManager.getUser()).uid);
            payload.put("opponent_uid", opponent.uid);
            payload.put("is_save_me", saveMe);
            payload.put("game_language_settings", userManager.getString("game_language_settings"));
            payload.put("has_latest", true);

            request.put("data", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * Does nothing while paused. Otherwise it starts a 70 s countdown whose 1 s ticks do nothing.
     * On finish it destroys the held native ad and, if still active, drops the timer and loads a
     * new ad; onLoad starts this timer again for each native ad delivered.
     */
    public final void startGameTimer() {

        if (!active) return;

        gameTimer = new CountDownTimer(70000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                //destroy prev native ad if any
                if (nativeAd != null) nativeAd.destroy();

                if (active) {
                    gameTimer.cancel();
                    gameTimer = null;
                    loadAdIntoContainer();
                }


            }
        }.start();

    }

    /**
     * Chooses the ad network from the use_mopub_network preference flag: a banner when the flag is
     * set, otherwise a native ad in adContainer.
     */
    public final void loadAdIntoContainer() {
        if (AppPreferences.getInstance().getFlag("use_mopub_network")) MopubAdLoader.showBanner(this, adContainer);
        else AppUtils.loadNativeAd(this, adContainer);
    }

    /**
     * Loads a new Animation instance on each call, so several views can run the same animation
     * resource independently.
     */
    public final void animateView(View view, int animation) {
        view.startAnimation(AnimationUtils.loadAnimation(this, animation));
    }

    /**
     * Stops the answer timer and the music before the default back handling; onPause then still
     * posts a wrong answer unless a report is in progress.
     */
    @Override
    public void onBackPressed() {
        cancelAnswerTimer();
        releasePlayer();
        super.onBackPressed();
    }

    /**
     * Handles the four buttons registered in onCreate, switching on the view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.post_answer:
                // Nothing is posted until an option is chosen, and the answer timer keeps running.
                if (answersBoard.getAnswer() == null) return;
                cancelAnswerTimer();

                //freeze every interaction
                if (answersBoard.isFrozen()) return;

                selectedAnswer = answersBoard.getAnswer();
                currentQuestion = questionBoard.getQuestion();
                // Feedback is shown before the branch, so a wrong answer plays its sound and prize
                // explosion whether or not save-me is offered.
                showAnswerFeedback(selectedAnswer);

                //if the selected answer is wrong and the user has keys
                if (wallet.loadGameState().keys > 0 && !selectedAnswer.correct && saveMeEligible) {
                    // Save-me is offered only for a wrong answer, with at least one key, while the
                    // server allows it; the dialog's two buttons then choose the next request.
                    // Example: 2 keys shows "You still have 2 Keys", 1 key shows "1 Key".
                    saveMeContainer.setVisibility(View.VISIBLE);
                    int keys = wallet.loadGameState().keys;
                    String keyLabel = keys > 1 ? "Keys" : "Key";
                    saveMeText.setText("You still have " + keys + " " + keyLabel);
                } else {
                    // Otherwise the answer is posted and the next question follows after the
                    // default 2 s delay.
                    advanceToQuestion(buildAnswerRequest(currentQuestion, selectedAnswer), null);
                }

                break;

            case R.id.save_me_btn_cancel:
                // Declining save-me posts the wrong answer kept in selectedAnswer with no extra
                // delay, since the feedback has already been shown.
                cancelAnswerTimer();

                saveMeContainer.setVisibility(View.GONE);
                advanceToQuestion(buildAnswerRequest(currentQuestion, selectedAnswer), 0);

                break;

            case R.id.save_me_btn:
                // Spending a key writes one fewer to the stored game_keys and refreshes the
                // header. It then asks for a save-me question (is_save_me true) instead of posting
                // the wrong answer.
                cancelAnswerTimer();
                saveMeContainer.setVisibility(View.GONE);
                int gameKeys = GameManager.preferences.getInt("game_keys");
                GameManager.preferences.putInt("game_keys", Math.abs(gameKeys - 1));
                updateCurrencyLabels();
                advanceToQuestion(buildQuestionRequest(true), 0);

                break;

            case R.id.question_error_reporting_btn:

                // Set before the report screen starts, so this activity's onPause keeps the match
                // open and skips the wrong-answer post. The current question and a copy of the
                // answer list are passed along.
                reportingQuestion = true;

                Intent report = new Intent(this, ReportQuestion.class);
                report.putExtra("question", questionBoard.getQuestion());
                report.putExtra("answer", new ArrayList<Answer>(answersBoard.getAnswers()));
                startActivity(report);


                break;


        }
    }






    /**
     * Binds the views, reads the opponent and challenge parcelables from the intent, starts
     * loading the rewarded ad and the container ad, and finally requests the first question.
     * updateCurrencyLabels needs the coin and key labels bound first, and sendRequest needs
     * progressBar, so the question request comes last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_board_layout);

        adContainer = findViewById(R.id.template_ad);

        setStatus();
        rootLayout = findViewById(R.id.root);
        bottomDecorator = findViewById(R.id.bottom_image_decorator);

        // Overlay used by playPrizeAnimation for the explosion effect.
        prizeAnimator = ExplosionField.attach2Window(this);

        userManager = AppPreferences.getInstance();


        AppUtils.logFBEvent(this, "Quiz Play");

        prizeImage = findViewById(R.id.price_img);
        prizeContainer = findViewById(R.id.prize_container);
        saveMeContainer = findViewById(R.id.save_me_container);
        prizeText = findViewById(R.id.prize_text);
        numberOfQuestions = findViewById(R.id.number_of_questions);
        saveMeAttempt = findViewById(R.id.save_me_attempt);

        resources = getResources();

        // Keeps the display from sleeping while questions are timed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //initialize the wallet
        wallet = GameManager.getInstance();

        // Loaded up front so it can be shown when the server returns results; if no ad has loaded
        // by then, onSuccess goes straight to ResultActivity.
        rewardedAdLoader = new RewardedInterstitialLoader(this, this, this);
        rewardedAdLoader.load();

        Intent intent = getIntent();
        Bundle extrasBundle = intent.getExtras();
        if (extrasBundle != null) {
            if (extrasBundle.containsKey("opponent_key")) {
                opponent = extrasBundle.getParcelable("opponent_key");
            }
            if (extrasBundle.containsKey("challenge_key")) {
                challenge = extrasBundle.getParcelable("challenge_key");
            }
            // Opened by a challenge notification's Accept: that notification is done with.
            if (extrasBundle.containsKey("notificationId")) {
                NotificationManagerCompat.from(this).cancel(extrasBundle.getInt("notificationId"));
            }

            if (opponent != null) {
                // Builds the score heading from the part of the opponent's name before the first
                // space, e.g. "Sam Lee" gives "Sam's " followed by the score string. The generic
                // label stays only when split yields no parts, as for a name made only of spaces.
                String[] nameParts = opponent.name.split("\\ ");
                String label = resources.getString(R.string.opponent) + " " + resources.getString(R.string.score);
                if (nameParts.length > 0) {
                    label = nameParts[0] + "'s " + resources.getString(R.string.score);
                }

                ((TextView) findViewById(R.id.opponent_name_on_score)).setText(label);
            }
        }

        loadAdIntoContainer();

        progressBar = findViewById(R.id.progress_bar);
        mySampleScore = findViewById(R.id.my_sample_score_tv);
        opponentSampleScore = findViewById(R.id.opponent_sample_score_tv);
        timerLine = findViewById(R.id.timer_line);
        questionBoard = findViewById(R.id.question_board);
        questionBoard.setOnQuestionSetUpFinishListener(this);
        answersBoard = findViewById(R.id.answers_board);
        numberOfCoins = findViewById(R.id.number_of_coins);
        numberOfKeys = findViewById(R.id.number_of_keys);
        //initialize currency info
        updateCurrencyLabels();

        coinsIcon = findViewById(R.id.coins_icon);
        keyIcon = findViewById(R.id.key_icon);
        saveMeText = findViewById(R.id.save_me_text);

        // Raises the answers board above its siblings on API 21 and later, where view elevation
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            answersBoard.setZ(10.0f);
        }

        timeText = findViewById(R.id.time);
        resultMessage = findViewById(R.id.result_message);
        postAnswerButton = findViewById(R.id.post_answer);
        buttonContainer = findViewById(R.id.btn_cnt);
        // All four buttons share onClick.
        postAnswerButton.setOnClickListener(this);
        findViewById(R.id.save_me_btn_cancel).setOnClickListener(this);
        findViewById(R.id.save_me_btn).setOnClickListener(this);
        findViewById(R.id.question_error_reporting_btn).setOnClickListener(this);

        sendRequest(buildQuestionRequest(false));
    }



    /**
     * Stops both timers, the music and any native ad when the screen is destroyed, so no countdown
     * or ad keeps running against views that are gone.
     */
    @Override
    public void onDestroy() {
        cancelAnswerTimer();
        releasePlayer();
        if (nativeAd != null) nativeAd.destroy();
        if (answerTimer != null) {
            answerTimer.cancel();
            answerTimer = null;
        }

        if (gameTimer != null) {
            gameTimer.cancel();
            gameTimer = null;
        }

        super.onDestroy();
    }

    /**
     * Resends the last request up to three times. retryCount is reset only in onSuccess, so after
     * the third resend every further failure shows the error toast until a request succeeds.
     * Example: failures 1 to 3 resend, and failure 4 hides the spinner and shows the toast.
     */
    @Override
    public void onFailure(VolleyError error) {
        if (lastRequest == null) return;
        if (retryCount < 3) {
            retryCount++;
            sendRequest(lastRequest);
        } else {
            progressBar.setVisibility(View.GONE);
            AppUtils.showToast(this, resources.getString(R.string.error_has_occurred));

        }
    }

    /**
     * Keeps the delivered native ad so it can be destroyed later, and starts the 70 s refresh
     * timer.
     */
    @Override
    public void onLoad(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        startGameTimer();
    }

    /**
     * Leaving the screen mid-question counts as a wrong answer. Unless the report screen is being
     * opened, it posts questions@postWrongAnswer for the current question without a callback and
     * finishes the activity. In every case it marks the screen inactive and stops the game timer.
     */
    @Override
    public void onPause() {
        cancelAnswerTimer();
        releasePlayer();

        if (!reportingQuestion) {
            //post wrong answer
            JSONObject postAnswerRequest = buildQuestionRequest(false);
            try {
                postAnswerRequest.put("action", "questions@postWrongAnswer");
                //set the data payload
                JSONObject payload = postAnswerRequest.getJSONObject("data");

                JSONObject answer = new JSONObject();
                answer.put("question_uid", questionBoard.getQuestion().prompt);
                answer.put("result", false);

                payload.put("answer", answer);
                payload.put("time_used", timeUsed);
                payload.put("is_save_me", false);

                postAnswerRequest.put("data", payload);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // The null callback means the reply is ignored, as the activity is finishing.
            AppUtils.sendRequest(postAnswerRequest, null);


            finish();
        }

        active = false;

        if (gameTimer != null) {
            gameTimer.cancel();
            gameTimer = null;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // Reactivates the screen and restarts the ad refresh timer, except after a return from the
        // report screen; only the next buildQuestionRequest clears reportingQuestion.
        active = true;

        if (!reportingQuestion) startGameTimer();

        super.onResume();
        AppUtils.setLanguageForApp(QuizBoardActivity.this);
    }

    @Override
    public void onSetUp(int time) {
        // Starts the per-question countdown with ticks every second, passing the board's time
        // value both as the duration and as the last constructor argument.
        answerTimer = new QuizCountdownTimer(this, time, 1000, time);
        answerTimer.start();
    }

    @Override
    public void onSuccess(JSONObject response) {

        if (adContainer.getChildCount() < 1) loadAdIntoContainer();

        retryCount = 0;
        progressBar.setVisibility(View.GONE);

        if (active) {

            if (player == null && userManager.isBackgroundSoundOn()) {

                // The player is built once per match and only while active. The raw-resource
                // source is opened before its getUri is read for the MediaItem, and the factory
                // always returns that same opened source; LoopingMediaSource repeats the track.
                player = new SimpleExoPlayer.Builder(this).build();
                DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.beat1));
                final RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(this);

                try {
                    rawResourceDataSource.open(dataSpec);
                } catch (RawResourceDataSource.RawResourceDataSourceException e) {
                    e.printStackTrace();
                }

                DataSource.Factory factory = () -> rawResourceDataSource;
                MediaSource mediaSource = new ProgressiveMediaSource.Factory(factory, new DefaultExtractorsFactory())
                        .createMediaSource(MediaItem.fromUri(rawResourceDataSource.getUri()));
                LoopingMediaSource loopSource = new LoopingMediaSource(mediaSource);


                player.prepare(loopSource);
                player.setPlayWhenReady(true);


            }

        } else {

            // A reply that arrives while paused stops and releases an existing player and is then
            // dropped without rendering.
            if (player != null) {
                player.setPlayWhenReady(false);
                player.stop();
                player.release();
                return;
            }
        }

        answersBoard.unfreeze();

        try {
            // Every branch below needs status true; a false or missing status leaves the boards
            // empty and unfrozen.
            if (response.has("status") && response.getBoolean("status")) {

                if (response.has("prize") && !response.isNull("prize")) {
                    JSONObject prize = response.getJSONObject("prize");
                    showPrize(prize);
                }

                if (response.has("save_me_eligible")) {
                    saveMeEligible = response.getBoolean("save_me_eligible");
                }

                if (response.has("number_of_questions")) {
                    // Shown as, for example, "10 Qns".
                    numberOfQuestions.setText(response.getString("number_of_questions") + " Qns");
                }

                if (response.has("save_me_used")) {
                    saveMeAttempt.setText(response.getString("save_me_used"));
                }

                if (response.has("data") && response.getJSONArray("data").length() > 0) {
                    // Only the first entry of data is used. question_uid is stored in
                    // question.prompt, which buildAnswerRequest and onPause send back as
                    // question_uid; question_type is stored in points.
                    Question question = new Question();
                    ArrayList<Answer> answers = new ArrayList<>();
                    JSONObject questionObject = response.getJSONArray("data").getJSONObject(0);

                    question.text = questionObject.getString("question");
                    question.prompt = questionObject.getString("question_uid");
                    question.timeLimit = questionObject.getInt("timeMillis");
                    question.points = questionObject.getInt("question_type");
                    if (questionObject.has("options") && questionObject.getJSONArray("options").length() > 0) {
                        JSONArray options = questionObject.getJSONArray("options");

                        for (int count = 0; count < options.length(); count++) {
                            JSONObject object = options.getJSONObject(count);

                            Answer answer = new Answer();
                            answer.text = object.getString("text");
                            answer.correct = object.getBoolean("correct");
                            answers.add(answer);

                            // If several options are flagged correct, the last one becomes
                            // question.answer.
                            if (answer.correct) {
                                question.answer = answer;
                            }
                        }
                    }

                    if (response.has("sample_scores")) {
                        JSONObject scoreObject = response.getJSONObject("sample_scores");
                        int myScore = scoreObject.getInt("my_score");
                        int opponentScore = scoreObject.getInt("opponent_score");

                        mySampleScore.setText(String.valueOf(myScore));
                        opponentSampleScore.setText(String.valueOf(opponentScore));

                        // Colours both scores: the leader gets score_leading_color, the trailer
                        // loss_color, and equal scores are white. For example, 3 against 5 shows
                        // the opponent as leading.
                        if (myScore > opponentScore) {
                            mySampleScore.setTextColor(resources.getColor(R.color.score_leading_color));
                            opponentSampleScore.setTextColor(resources.getColor(R.color.loss_color));
                        } else if (opponentScore > myScore) {
                            mySampleScore.setTextColor(resources.getColor(R.color.loss_color));
                            opponentSampleScore.setTextColor(resources.getColor(R.color.score_leading_color));
                        } else {
                            mySampleScore.setTextColor(resources.getColor(R.color.colorWhite));
                            opponentSampleScore.setTextColor(resources.getColor(R.color.colorWhite));
                        }
                    }

                    // The boards are filled before the buttons appear and the slide-in animations
                    // start.
                    questionBoard.initializeQuestionBoard(question);
                    answersBoard.initializeAnswerOptions(answers);

                    buttonContainer.setVisibility(View.VISIBLE);

                    animateView(questionBoard, R.anim.from_right_to_middle);
                    animateView(answersBoard, R.anim.from_right_to_middle);
                    animateView(postAnswerButton, R.anim.button_bottom_animation);

                } else if (response.has("results")) {

                    //show the rewarded ad if one is loaded, else go straight to the result
                    if (rewardedAdLoader.ad != null) {
                        // The match is over. The ad is shown with the loader's own activity and
                        // reward listener, and ResultActivity is then opened from onAdClosed.
                        RewardedInterstitialAd ad = rewardedAdLoader.ad;
                        if (ad != null) {
                            ad.show(rewardedAdLoader.activity, rewardedAdLoader.rewardListener);
                        }
                    } else {
                        Intent result = new Intent(QuizBoardActivity.this, ResultActivity.class);
                        result.putExtra("challenge_key", challenge);
                        startActivity(result);
                        finish();
                    }


                } else {
                    // A successful reply with neither questions nor results hides the buttons and
                    // tells the user that no question came.
                    buttonContainer.setVisibility(View.GONE);
                    AppUtils.showToast(this, resources.getString(R.string.couldnt_get_any_question));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public final void clearResultMessage() {
        resultMessage.setText("");
    }

    public final void updateCurrencyLabels() {
        // Reads coins and keys from the stored game state; the save-me button calls this after
        // spending a key so the header matches.
        numberOfCoins.setText(String.valueOf(wallet.loadGameState().coins));
        numberOfKeys.setText(String.valueOf(wallet.loadGameState().keys));
    }

    @SuppressLint("SetTextI18n")
    public final void showPrize(JSONObject prize) {
        try {

            prizeContainer.setVisibility(View.VISIBLE);

            //reset the scale values
            prizeContainer.setScaleX(1.0f);
            prizeContainer.setScaleY(1.0f);
            prizeContainer.setAlpha(1.0f);

            Gson gson = new Gson();

            this.prize = gson.fromJson(prize.toString(), new TypeToken<Divider>() {
            }.getType());

            // the parsed prize is not applied; this always ends in the catch below
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null answer means the answer timed out. A timeout and a wrong answer both play the wrong
     * sound and the prize explosion. A correct answer hides the prize container and clears the
     * pending prize. In all three cases the result message then slides in.
     */
    public final void showAnswerFeedback(@Nullable Answer answer) {
        if (answer == null) {
            resultMessage.setText(resources.getString(R.string.time_out));
            resultMessage.setTextColor(resources.getColor(R.color.error_result_message_color));
            AppUtils.playSound(this, R.raw.sound_wrong);
            playPrizeAnimation();
        } else if (answer.correct) {
            prizeContainer.setVisibility(View.GONE);
            resultMessage.setText(pickRandomString(R.array.correct_emojis));
            resultMessage.setTextColor(resources.getColor(R.color.darkColor));
            AppUtils.playSound(this, R.raw.sound_correct);

            // a right answer clears the pending prize
            if (prize != null) {
                prize = null;
            }
        } else {
            // Play sound for wrong answer.
            resultMessage.setText(pickRandomString(R.array.wrong_emojis));
            resultMessage.setTextColor(resources.getColor(R.color.darkColor));
            AppUtils.playSound(this, R.raw.sound_wrong);
            playPrizeAnimation();
        }
        animateView(resultMessage, R.anim.from_bottom_to_middle);
    }

    /**
     * Shuts down the background track and drops the reference, so onSuccess builds a new player
     * the next time sound is needed.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player.setPlayWhenReady(false);
            player.stop();
            player.seekTo(0);
            player = null;
        }
    }

    /**
     * Reward callback required by the listener interface; earning the reward changes nothing here.
     */
    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

    }


}
