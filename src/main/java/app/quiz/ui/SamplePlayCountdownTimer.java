package app.quiz.ui;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import com.pelvatro.quiz.SamplePlayActivity;

/**
 * Countdown timer for SamplePlayActivity. The remaining seconds are shown
 * in the {@code 00:NN} format; when time runs out the timeout is handled
 * and the next request is sent.
 */
public class SamplePlayCountdownTimer extends CountDownTimer {
    public final SamplePlayActivity activity;

    public SamplePlayCountdownTimer(SamplePlayActivity activity, long millis, long interval) {
        super(millis, interval);
        this.activity = activity;
    }

    @SuppressLint("SetTextI18n")
    @Override public void onTick(long millisUntilFinished) {
        // Truncated whole seconds; values of 9 or less are zero-padded to two digits.
        long secondsLeft = millisUntilFinished / 1000;
        StringBuilder sb = new StringBuilder();
        if (secondsLeft > 9) {
            sb.append(secondsLeft).append("");
        } else {
            sb.append("0").append(secondsLeft);
        }
        activity.timeView.setText("00:" + sb.toString());
    }

    /**
     * The timeout is handled before the next request is built, so that request reflects the
     * timed-out question.
     */
    @Override public void onFinish() {
        // Time ran out: handle the timeout, then continue with the next request.
        SamplePlayActivity.handleTimeout(activity, null);
        activity.advanceOrShowResult(activity.buildSampleRequest());
    }
}
