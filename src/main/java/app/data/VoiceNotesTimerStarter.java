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
        activity.timerTask = new TimerTask() {
            @Override
            public void run() {
                activity.pendingMinutes++;
                if (activity.pendingMinutes == 60) {
                    activity.pendingMinutes = 0;
                    activity.pendingHours++;
                }
                if (activity.pendingHours == 60) {
                    activity.pendingHours = 0;
                    activity.pendingSeconds++;
                }

                activity.title = activity.pendingMinutes < 10 ? "0" + activity.pendingMinutes : String.valueOf(activity.pendingMinutes);
                activity.subtitle = activity.pendingHours < 10 ? "0" + activity.pendingHours : String.valueOf(activity.pendingHours);
                activity.description = activity.pendingSeconds < 10 ? "0" + activity.pendingSeconds : String.valueOf(activity.pendingSeconds);
                String text = activity.description + ":" + activity.subtitle + ":" + activity.title;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timerText.setText(text);
                        iconView.setCircleBackgroundColor(activity.resources.getColor(R.color.Genesis));
                    }
                });

            }
        };
        try {
            timer.schedule(activity.timerTask, 0, 1000);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
