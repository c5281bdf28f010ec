/*
 * Starts the recording-time display for voice notes. It switches the icon to a stop image on the
 * UI thread, then schedules a task every second that advances the hours, minutes and seconds kept
 * on the activity. Each tick formats them as HH:MM:SS and posts the text and icon colour to the UI
 * thread.
 */
package app.data;

import android.widget.TextView;

import com.pelvatro.VoiceNotesLists;
import com.pelvatro.superenglishandfrenchbible.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Timer;
import java.util.TimerTask;

public class VoiceNotesTimerStarter implements Runnable {

    public final VoiceNotesLists activity;
    public final CircleImageView iconView;
    public final TextView timerText;
    public final Timer timer;

    public VoiceNotesTimerStarter(VoiceNotesLists activity, CircleImageView iconView, TextView timerText, Timer timer) {
        this.activity = activity;
        this.iconView = iconView;
        this.timerText = timerText;
        this.timer = timer;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iconView.setImageResource(R.drawable.baseline_stop_black_48);
            }
        });
        // The task is kept on the activity, together with the elapsed counters it updates.
        activity.timerTask = new TimerTask() {
            @Override
            public void run() {
                // Rollover on one tick: 00:59:59 goes to seconds 60, reset to 0; minutes then
                // reach 60, reset to 0; hours become 1, giving 01:00:00.
                activity.elapsedSeconds++;
                if (activity.elapsedSeconds == 60) {
                    activity.elapsedSeconds = 0;
                    activity.elapsedMinutes++;
                }
                // This is checked after the minute increment, so both carries happen in the same
                // tick.
                if (activity.elapsedMinutes == 60) {
                    activity.elapsedMinutes = 0;
                    activity.elapsedHours++;
                }

                // Values under 10 get a leading zero. Hours are not capped, so 100 or more shows
                // three digits.
                activity.secondsText = activity.elapsedSeconds < 10 ? "0" + activity.elapsedSeconds : String.valueOf(activity.elapsedSeconds);
                activity.minutesText = activity.elapsedMinutes < 10 ? "0" + activity.elapsedMinutes : String.valueOf(activity.elapsedMinutes);
                activity.hoursText = activity.elapsedHours < 10 ? "0" + activity.elapsedHours : String.valueOf(activity.elapsedHours);
                // The string is built off the UI thread and captured by the runnable below.
                String text = activity.hoursText + ":" + activity.minutesText + ":" + activity.secondsText;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timerText.setText(text);
                        // The background colour is set again on every tick.
                        iconView.setCircleBackgroundColor(activity.resources.getColor(R.color.Genesis));
                    }
                });

            }
        };
        try {
            // The first run is immediate, so the first text shown is 00:00:01; after that it runs
            // every 1000 ms.
            timer.schedule(activity.timerTask, 0, 1000);
        } catch (IllegalStateException e) {
            // Timer throws IllegalStateException if it was cancelled or the task was already
            // scheduled; the timer then just doesn't start.
            e.printStackTrace();
        }
    }
}
