package app.data;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelvatro.VoiceNotesLists;
import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.data.DatabaseHelper;
import app.data.ui.MessagePopupHelper;
import app.data.ui.PopupDialogFragment;

import java.io.File;

/**
 * Fills the voice_note_enter_title_dialog shown after a recording stops: saving stores the
 * recording in my_voice_notes under the title entered, with its file name and the recorded
 * "HH:MM:SS" duration, then reloads the list. Cancelling discards the recording's file.
 */
public class TitleDialogBinder implements PopupDialogFragment.OnViewReadyListener {

    public final VoiceNotesLists activity;

    public TitleDialogBinder(VoiceNotesLists activity) {
        this.activity = activity;
    }

    @Override
    public void onViewReady(View view, Bundle bundle) {
        EditText titleInput = view.findViewById(R.id.voice_note_title);

        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            // The result of delete is ignored; if the file is already gone, there is nothing to
            // undo.
            new File(activity.recordingsDirectory + activity.separator + activity.fileName).delete();
            resetTimer();
            activity.titleDialog.dismiss();
        });

        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            String title = titleInput.getText().toString().trim();
            // A blank or whitespace-only title keeps the dialog open and saves nothing.
            if (title.equals("")) {
                MessagePopupHelper.show(activity, activity.getSupportFragmentManager(), activity.resources.getString(R.string.pls_enter_something), MessagePopupHelper.ERROR);
                return;
            }
            // The recording timer leaves the parts in display order in hoursText, minutesText and
            // secondsText, for example "00:01:05".
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("filename", activity.fileName);
            values.put("duration", activity.hoursText + ":" + activity.minutesText + ":" + activity.secondsText);
            values.put("dateCreated", DatabaseHelper.currentTimestamp());
            values.put("voice_code", DatabaseHelper.timestampWithZone());
            // Opens its own handle for this one insert and closes it afterwards. insert signals
            // failure by returning -1.
            activity.database = activity.dbHelper.getWritableDatabase();
            activity.database.insert("my_voice_notes", null, values);
            activity.database.close();

            // Both buttons reset the timer, so the next recording starts at zero.
            resetTimer();
            activity.titleDialog.dismiss();
            activity.reloadInBackground();
        });
    }

    /**
     * The next recording counts from zero again.
     */
    public final void resetTimer() {
        activity.elapsedMinutes = 0;
        activity.elapsedSeconds = 0;
        activity.elapsedHours = 0;
    }
}
