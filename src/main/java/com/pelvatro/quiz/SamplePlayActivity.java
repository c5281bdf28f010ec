/*
 * Runs a three-question sample quiz and then shows the score. onCreate sends a request carrying
 * the question uids stored in AppPreferences. onSuccess appends the received uid to that list and
 * fills the boards, and onSetUp starts the countdown. The post button (or handleTimeout) appends a
 * boolean to the stored answers, then advanceOrShowResult either requests another question after
 * two seconds or, once three uids are stored, counts the true answers into a dialog. Played uids
 * and answers live only as JSON array strings in AppPreferences, re-read on every use. exoPlayer
 * and countDownTimer are null whenever nothing runs.
 */
package com.pelvatro.quiz;

import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.pelvatro.quiz.components.ButtonForeign;
import com.pelvatro.quiz.components.CustomButton;
import com.pelvatro.quiz.components.views.AnswersBoard;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.components.views.QuestionBoard;
import com.pelvatro.quiz.models.Answer;
import com.pelvatro.quiz.models.Question;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import common.utils.AppUtils;

import com.android.volley.VolleyError;
import app.cards.CardStyle;
import app.quiz.ui.SamplePlayCountdownTimer;
import app.bible.reader.ApiCallback;
import app.bible.reader.AppPreferences;
import app.data.ui.PopupDialogFragment;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SamplePlayActivity extends BaseView implements View.OnClickListener,
        ApiCallback, QuestionBoard.OnQuestionSetUpFinishListener {

    public QuestionBoard questionBoard;
    public AnswersBoard answersBoard;
    public CountDownTimer countDownTimer;
    public TextView timeView;
    /**
     * Non-null only while the looping background track exists; onSuccess checks for null to decide
     * whether to start it again.
     */
    public SimpleExoPlayer exoPlayer;
    public CustomButton postAnswerButton;
    public TextView resultMessageView;
    public AppPreferences sessionManager;
    public MediaPlayer mediaPlayer;
    public Resources resources;
    public PopupDialogFragment resultDialog;

    /**
     * Returns its argument unchanged, only widened to the DataSource type.
     */
    public static DataSource asDataSource(RawResourceDataSource dataSource) {
        return dataSource;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_play_layout);
        setStatus();

        sessionManager = AppPreferences.getInstance();

        resources = getResources();
        questionBoard = findViewById(R.id.question_board);
        questionBoard.setOnQuestionSetUpFinishListener(this);
        answersBoard = findViewById(R.id.answers_board);

        timeView = findViewById(R.id.time);
        resultMessageView = findViewById(R.id.result_message);
        postAnswerButton = findViewById(R.id.post_answer);
        postAnswerButton.setOnClickListener(this);

        // The first request already lists every uid stored from earlier questions under
        // already_played_uids.
        AppUtils.sendRequest(buildSampleRequest(), this);
    }

    @Override
    public void onSetUp(int timeLimit) {
        // timeLimit is in milliseconds and the timer ticks once per 1000 ms.
        countDownTimer = new SamplePlayCountdownTimer(this, timeLimit, 1000L);
        countDownTimer.start();
    }

    @Override
    public void onBackPressed() {
        stopPlayback();
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // Leaving the screen ends the sample: playback stops and the activity finishes rather than
        // pausing.
        stopPlayback();
        finish();
        super.onPause();
    }

    /**
     * Records the question as a timeout (stored as false, with the time-out message and sound),
     * exactly as recordAnswer does for a null answer.
     */
    public static void handleTimeout(SamplePlayActivity playActivity, Answer answer) {
        playActivity.recordAnswer(null);
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }

    /**
     * Safe to call more than once. The timer is cancelled and exoPlayer released, and both are
     * cleared to null, so the next question that arrives starts the music again.
     */
    public final void stopPlayback() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /**
     * The stop test counts stored question uids, not stored answers. After the first answer one
     * uid is stored, so the next question is requested. After the third answer three are stored,
     * so the result dialog is shown.
     */
    public final void advanceOrShowResult(JSONObject requestData) {
        // Forced 3 questions
        try {
            JSONArray playedQuestions = new JSONArray(sessionManager.getSampleQuestions());

            if (playedQuestions.length() >= 3) {

                if (exoPlayer != null) {
                    exoPlayer.release();
                    exoPlayer.setPlayWhenReady(false);
                    exoPlayer.stop();
                    exoPlayer.seekTo(0L);
                    exoPlayer = null;
                }


                // show results
                JSONArray answers = new JSONArray(sessionManager.getSampleAnswers());
                // Counts the true entries, for example [true, false, true] gives 2.
                int count = 0;
                for (int i = 0; i < answers.length(); i++) {
                    count = answers.getBoolean(i) ? count + 1 : count;
                }


                // An effectively final copy, so the dialog lambda can capture it.
                int finalCount = count;

                resultDialog = PopupDialogFragment.newInstance(R.layout.sample_play_result_layout,
                        (v, dialog) -> {

                            TextView messageView = v.findViewById(R.id.message);
                            messageView.setText(Html.fromHtml("You had <span style='color:#E91E63'>" + finalCount + "</span> out of <span style='color:#00695C'>3"
                                    + "</span> questions. You can improve by joining and solving questions with people around the World"));

                            ButtonForeign later = v.findViewById(R.id.later);
                            CustomButton join = v.findViewById(R.id.join);

                            later.setOnClickListener(view -> {
                                // Ends the whole app process rather than only this screen.
                                android.os.Process.killProcess(android.os.Process.myPid());
                                finish();
                            });
                            join.setOnClickListener(view -> {
                                // The flags clear activities above CountryPicker and start it in a
                                // new task before this screen finishes.
                                Intent i = new Intent(this, CountryPicker.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                            });
                        }, R.style.AppCompatAlertDialogStyle);

                // Back or an outside tap cannot dismiss the dialog, so only the two buttons leave
                // it.
                resultDialog.setCancelable(false);

                resultDialog.show(getSupportFragmentManager(), "dialog");

                // Skips the freeze and the delayed request below, so no fourth question is
                // fetched.
                return;
            }
        } catch (JSONException e) {
            // If a stored string is not valid JSON, the method goes on to the next question
            // instead of showing results.
            e.printStackTrace();
        }
        // While frozen, onClick ignores the post button, so the two-second wait cannot record a
        // second answer for the same question.
        answersBoard.freeze();

        // The 2000 ms delay keeps the result message visible before the boards slide out and the
        // next request goes out.
        new Handler().postDelayed(() -> {

            // Animate question and answer to left
            animateView(questionBoard, R.anim.from_middle_to_left);
            animateView(answersBoard, R.anim.from_middle_to_left);

            // Animate answer button
            animateView(postAnswerButton, R.anim.from_top_to_bottom);

            // Animate result message
            animateView(resultMessageView, R.anim.from_top_to_bottom);

            // clear result message
            clearResultMessage();
            // The boards are reset and cleared before sendRequest, so onSuccess fills empty
            // boards.
            questionBoard.resetQuestion();
            answersBoard.resetAnswer();
            answersBoard.reset();
            answersBoard.clear();
            questionBoard.clear();

            // Send request for new question
            sendRequest(requestData);
        }, 2000L);
    }


    /**
     * nextInt(length) gives an index from 0 to length - 1, for example 0..3 for four strings. The
     * array must not be empty, because nextInt(0) throws.
     */
    public final String pickRandomString(int arrayId) {
        String[] array = resources.getStringArray(arrayId);
        int min = 0;
        int max = array.length - 1;

        Random random = new Random();

        return array[random.nextInt(max - min + 1) + min];

    }

    public final void sendRequest(JSONObject postData) {
        AppUtils.sendRequest(postData, this);
    }

    /**
     * Preferences are read on every call, so the uid that onSuccess just stored is already in
     * already_played_uids. If a put fails, the request is returned without the missing keys.
     */
    public final JSONObject buildSampleRequest() {
        JSONObject request = new JSONObject();

        JSONObject data = new JSONObject();

        try {
            request.put("action", "questions@getSampleQuestion");
            data.put("already_played_uids", new JSONArray(sessionManager.getSampleQuestions()));
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    public final void animateView(View view, int animId) {
        view.startAnimation(AnimationUtils.loadAnimation(this, animId));
    }

    @Override
    public void onClick(View view) {
        // Only the post-answer button is handled.
        switch (view.getId()) {
            case R.id.post_answer:
                // Cancelling the timer first keeps a timeout from also recording this question.
                // Releasing the player makes the next onSuccess start the music again.
                stopPlayback();

                if (!answersBoard.isFrozen()) {
                    recordAnswer(answersBoard.getAnswer());
                    advanceOrShowResult(buildSampleRequest());
                }
        }
    }

    
    /**
     * When a request fails, a fixed local question with four options is shown instead, and the
     * first option is correct. Its uid is not stored, so it does not count toward the three. The
     * board is unfrozen, as onSuccess does, so it can be answered.
     */
    @Override
    public void onFailure(VolleyError error) {
        answersBoard.unfreeze();
        // Fall back to a placeholder question
        Question question = new Question();
        question.text = "wowowow";
        question.timeLimit = 20000;
        question.prompt = "wowow";
        // The fallback question's type is taken from CardStyle, the same field onSuccess fills
        // from question_type.
        question.points = CardStyle.TEXT_ONLY.value;
        ArrayList<Answer> answers = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Answer answer = new Answer();
            answer.text = "wowowowow";
            answer.correct = i == 0;
            answers.add(answer);
        }
        questionBoard.initializeQuestionBoard(question);
        answersBoard.initializeAnswerOptions(answers);
    }

    @Override
    public void onSuccess(JSONObject obj) {
        // The looping background sound starts on a question that arrives while no player runs: the
        // first one, and each one after an answer stopped the music.
        if (exoPlayer == null) {
            try {
                startLoopingSound();
            } catch (RawResourceDataSource.RawResourceDataSourceException e) {
                e.printStackTrace();
            }
        }

        // The board is unfrozen even when the response below has no usable question.
        answersBoard.unfreeze();
        try {
            // A question is shown only when status is true and data is non-empty. Otherwise the
            // views stay as they were.
            if (obj.has("status") && obj.getBoolean("status") && obj.has("data") && obj.getJSONArray("data").length() > 0) {
                Question question = new Question();
                ArrayList<Answer> answers = new ArrayList<>();
                JSONArray questions = obj.getJSONArray("data");
                // Only the first question in data is used.
                JSONObject singleQuestion = questions.getJSONObject(0);
                question.text = singleQuestion.getString("question");
                // prompt holds the question uid, not display text.
                question.prompt = singleQuestion.getString("question_uid");
                question.timeLimit = singleQuestion.getInt("timeMillis");
                question.points = singleQuestion.getInt("question_type");

                if (singleQuestion.has("options") && singleQuestion.getJSONArray("options").length() > 0) {
                    JSONArray options = singleQuestion.getJSONArray("options");

                    // If several options are marked correct, question.answer ends up as the last
                    // of them.
                    for (int i = 0; i < options.length(); i++) {
                        JSONObject option = options.getJSONObject(i);
                        Answer answer = new Answer();
                        answer.text = option.getString("text");
                        answer.correct = option.getBoolean("correct");
                        answers.add(answer);

                        if (answer.correct) {
                            question.answer = answer;
                        }
                    }
                }

                // Sample details management

                JSONArray sampleQuestions = new JSONArray(sessionManager.getSampleQuestions());
                // The uid is stored before the views are filled, and this stored list is what
                // advanceOrShowResult counts toward three. A repeated uid is appended again and
                // still counts.
                sampleQuestions.put(singleQuestion.getString("question_uid"));
                sessionManager.setSampleQuestions(sampleQuestions.toString());

                // Populate views
                questionBoard.initializeQuestionBoard(question);
                answersBoard.initializeAnswerOptions(answers);

                // Animate question and answer views
                animateView(questionBoard, R.anim.from_right_to_middle);
                animateView(answersBoard, R.anim.from_right_to_middle);

                // Animate answer button
                animateView(postAnswerButton, R.anim.button_bottom_animation);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The raw data source is opened once, and the factory returns that same instance each time.
     * The LoopingMediaSource replays the track with no end until the player is released.
     */
    public final void startLoopingSound() throws RawResourceDataSource.RawResourceDataSourceException {
        // Create the player
        exoPlayer = new SimpleExoPlayer.Builder(this).build();

        DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.beat1));
        final RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(this);
        // The source is opened before getUri is read, because getUri gives the resource uri only
        // while the source is open.
        rawResourceDataSource.open(dataSpec);

        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return rawResourceDataSource;
            }
        };

        // Produces Extractor instances for parsing the media data.
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // This is the MediaSource representing the media to be played.
        MediaSource audioSource = new ProgressiveMediaSource.Factory(factory, extractorsFactory)
                .createMediaSource(MediaItem.fromUri(rawResourceDataSource.getUri()));


        LoopingMediaSource loopingMediaSource = new LoopingMediaSource(audioSource);

        // Prepare the player with the looping source
        exoPlayer.prepare(loopingMediaSource);
        exoPlayer.setPlayWhenReady(true);
    }

    /**
     * A call is ignored while an earlier clip is still playing. Otherwise a new MediaPlayer is
     * created, and it resets itself when the clip completes. Any exception is swallowed, so a
     * failed sound never interrupts the quiz.
     */
    public final void playSound(int soundId) {

        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                return;
            }
            mediaPlayer = MediaPlayer.create(this, soundId);
            mediaPlayer.start(); // no need to call prepare(); create() does that for you


            mediaPlayer.setOnCompletionListener(MediaPlayer::reset);

        } catch (Exception e) {
            e.toString();
        }
    }

    public final void clearResultMessage() {
        resultMessageView.setText("");
    }

    /**
     * A null answer means a timeout. One boolean is appended per call, for example [true] becomes
     * [true, false] after a wrong answer or a timeout.
     */
    public final void recordAnswer(Answer answer) {
        // Record answer condition
        // true : provided correct answer
        // false : wrong answer or time out

        try {
            JSONArray answers = new JSONArray(sessionManager.getSampleAnswers());

            if (answer != null) {
                answers.put(answer.correct);
            } else {
                answers.put(false);
            }

            sessionManager.setSampleAnswers(answers.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A timeout uses the error colour, while both right and wrong answers use darkColor with a
        // random emoji string.
        if (answer == null) {
            // Time out
            resultMessageView.setText(resources.getString(R.string.time_out));
            resultMessageView.setTextColor(resources.getColor(R.color.error_result_message_color));
            playSound(R.raw.sound_wrong);
        } else if (answer.correct) {
            resultMessageView.setText(pickRandomString(R.array.correct_emojis));
            resultMessageView.setTextColor(resources.getColor(R.color.darkColor));
            playSound(R.raw.sound_correct);
        } else {
            resultMessageView.setText(pickRandomString(R.array.wrong_emojis));
            resultMessageView.setTextColor(resources.getColor(R.color.darkColor));
            playSound(R.raw.sound_wrong);
        }

        // The message animates in from the bottom, and advanceOrShowResult later animates it out.
        animateView(resultMessageView, R.anim.from_bottom_to_middle);


    }
}
