package app.data;

import android.widget.Button;
import android.widget.TextView;

import com.pelvatro.VoiceNotesLists;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The player dialog's clock, twin of VoiceNotesTimerStarter: once a second it shows the time
 * played, and when the note's length (the listener's hours, minutes and seconds) is reached it
 * presses the close button, which stops the player and closes the dialog.
 */
public class PlaybackTimerStarter implements Runnable {

    public final VoiceNotesLists.PlayClickListener listener;
    public final Button closePlayer;
    public final TextView timeReader;
    /**
     * Counts from zero for each starter, so each playback needs a new one.
     */
    public int elapsedSeconds = 0;

    public PlaybackTimerStarter(VoiceNotesLists.PlayClickListener listener, Button closePlayer, TextView timeReader) {
        this.listener = listener;
        this.closePlayer = closePlayer;
        this.timeReader = timeReader;
    }

    @Override
    public void run() {
        // Fixed when playback starts: 0 h 1 m 5 s gives 65.
        final int totalSeconds = listener.hours * 3600 + listener.minutes * 60 + listener.seconds;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds++;
                // 65 gives 00:01:05. Hours are not wrapped, so they can pass two digits.
                int hours = elapsedSeconds / 3600, minutes = (elapsedSeconds / 60) % 60, seconds = elapsedSeconds % 60;
                String text = (hours < 10 ? "0" + hours : String.valueOf(hours)) + ":"
                        + (minutes < 10 ? "0" + minutes : String.valueOf(minutes)) + ":"
                        + (seconds < 10 ? "0" + seconds : String.valueOf(seconds));

                // The TimerTask runs on the Timer's thread, and views may change only on the UI
                // thread.
                timeReader.post(new Runnable() {
                    @Override
                    public void run() {
                        timeReader.setText(text);
                        // The check is at or past the length, so a zero length closes on the first
                        // tick.
                        if (elapsedSeconds >= totalSeconds) {
                            closePlayer.performClick();
                        }
                    }
                });
            }
        };
        try {
            // The first tick comes after one second, then one every second.
            listener.timer.schedule(timerTask, 1000, 1000);
        } catch (IllegalStateException e) {
            // The listener's timer was cancelled when this note was last closed, so a new one
            // takes its place; the close button cancels whichever timer the field holds.
            listener.timer = new Timer();
            listener.timer.schedule(timerTask, 1000, 1000);
        }
    }
}
