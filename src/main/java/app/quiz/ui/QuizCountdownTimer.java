package app.quiz.ui;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;

import com.pelvatro.quiz.QuizBoardActivity;
import com.pelvatro.quiz.models.Answer;
import com.pelvatro.quiz.models.Question;
import com.pelvatro.superenglishandfrenchbible.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-question countdown timer for QuizBoardActivity. Each tick updates the
 * timer bar, its colour and the remaining-time text; when time runs out the
 * player is either offered to use a key or the question is submitted as
 * not answered.
 */
public class QuizCountdownTimer extends CountDownTimer {
    public final QuizBoardActivity activity;
    /**
     * Full question length, used as the denominator for the bar percentage.
     */
    public final int durationMs; // for ratio computation

    public QuizCountdownTimer(QuizBoardActivity activity, long millis, long interval, int durationMs) {
        super(millis, interval);
        this.activity = activity;
        this.durationMs = durationMs;
    }

    @SuppressLint("SetTextI18n")
    @Override public void onTick(long millisUntilFinished) {
        // Ticks after the activity stops being active are ignored.
        if (!activity.active) return;

        // Integer division truncates, so 9,999 ms left shows as 9 seconds.
        long secondsLeft = millisUntilFinished / 1000;
        int totalSeconds = durationMs / 1000;
        // Example: 15 s left of a 30,000 ms duration gives 50; a duration under 1,000 ms makes the
        // divisor zero.
        int progress = Math.round((float) ((secondsLeft / (double) totalSeconds) * 100));

        Drawable drawable = activity.timerLine.getProgressDrawable();
        activity.timerLine.setProgress(progress);

        // At or above 50 the bar uses the correct colour, 21 to 49 the drawn colour, 20 or less
        // the loss colour.
        if (progress >= 50) {
            drawable.setColorFilter(activity.resources.getColor(R.color.correct_result_message_color), PorterDuff.Mode.MULTIPLY);
        } else if (progress <= 50 && progress > 20) {
            drawable.setColorFilter(activity.resources.getColor(R.color.drawn_color), PorterDuff.Mode.MULTIPLY);
        } else {
            drawable.setColorFilter(activity.resources.getColor(R.color.loss_color), PorterDuff.Mode.MULTIPLY);
        }

        String timeStr;
        StringBuilder sb = new StringBuilder();
        // Pads single digits, so 7 shows as "00:07"; 60 or more seconds prints three digits after
        // the colon.
        if (secondsLeft > 9) {
            sb.append(secondsLeft).append("");
        } else {
            sb.append("0").append(secondsLeft);
        }
        timeStr = sb.toString();
        try {
            activity.timeText.setText("00:" + timeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override public void onFinish() {
        // With a key and the save option available, offer it;
        // otherwise submit the question as answered wrong.
        if (!activity.active) return;

        activity.showAnswerFeedback(null);
        // One key is enough, as for a wrong answer on the board.
        if (activity.wallet.loadGameState().keys > 0 && activity.saveMeEligible) {
            activity.saveMeContainer.setVisibility(View.VISIBLE);
            // Declining the save submits this question as not answered (a new Answer is wrong).
            activity.currentQuestion = activity.questionBoard.getQuestion();
            activity.selectedAnswer = new Answer();
            int keyBalance = activity.wallet.loadGameState().keys;
            // Stops the answer timer so the save offer is not raced by further timing.
            activity.cancelAnswerTimer();
            activity.saveMeText.setText("You still have " + keyBalance + " " + (keyBalance > 1 ? "Keys" : "Key"));
        } else {
            Question question = activity.questionBoard.getQuestion();
            // Any JSON or null failure while adding the answer is only printed and the request is
            // still sent.
            JSONObject obj = activity.buildQuestionRequest(false);
            try {
                JSONObject data = obj.getJSONObject("data");
                JSONObject answer = new JSONObject();
                answer.put("question_uid", question.prompt);
                answer.put("result", false);
                data.put("answer", answer);
                data.put("time_used", activity.timeUsed);
                obj.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            activity.advanceToQuestion(obj, null);
        }
    }
}
