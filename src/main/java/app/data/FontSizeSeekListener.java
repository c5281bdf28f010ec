/*
 * Reacts to the font-size seek bar. The preview text is shown while the user drags and hidden on
 * release. Each change stores the value and computes a percent of 25, then hands both to a
 * FontSizeTask thread that posts the visible update back to the UI thread.
 */
package app.data;

import android.view.View;
import android.widget.SeekBar;

import com.pelvatro.Settings;

public class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final Settings settings;

    public FontSizeSeekListener(Settings settings) {
        this.settings = settings;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (settings.fontPreviewText.getVisibility() == View.GONE)
            settings.fontPreviewText.setVisibility(View.VISIBLE);

        // The value is stored here and again by FontSizeApplyTask.
        settings.preferences.putString("versionDefault", String.valueOf(progress));

        // Integer division against 25 as full size. For example, 25 gives 100, 20 gives 80, and 13
        // gives 52.
        int percent = (progress * 100) / 25;
        // A short-lived thread is started whose only job is to post FontSizeApplyTask to the UI
        // thread.
        new Thread(new FontSizeTask(this, percent, progress)).start();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        settings.fontPreviewText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        settings.fontPreviewText.setVisibility(View.GONE);
    }
}
