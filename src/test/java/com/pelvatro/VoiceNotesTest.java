/*
 * Exercises voice notes from the microphone permission prompt through recording, titling, listing,
 * playback and deletion. It uses Robolectric's media shadows and real sleeps so the timers can
 * run. recording creates the note's file under filesDir/recordings and registers its duration with
 * ShadowMediaPlayer, so playback and the clocks can be checked. Saving and deleting are awaited
 * until the adapter count changes. The last test seeds a synced note of a registered user and
 * deletes it from the server as well.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvatro.quiz.QuizPlayTest;
import com.pelvatro.services.SyncAllUpServiceTest;
import com.pelvatro.superenglishandfrenchbible.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.bible.data.DatabaseHelper;
import app.data.ui.MessagePopupHelper;
import host.AppStart;

public class VoiceNotesTest extends AppTestBase {
    /**
     * All three are requested together; the denial case marks only the first one, RECORD_AUDIO, as
     * denied.
     */
    static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Stands for the microphone: the recorder stand-in writes no file, so this one is made. */
    static File recording(VoiceNotesLists voice, String name, int millis) throws Exception {
        // Placed under filesDir/recordings with the given name; the parent folder is created if
        // missing.
        File file = new File(voice.getFilesDir() + File.separator + "recordings", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A few bytes so the file exists with content; the reported length comes only from the
            // media info registered next.
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        }
        // Registers millis as the duration ShadowMediaPlayer reports for this path, e.g. 3000 for
        // a three-second note.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return file;
    }

    @Test
    public void theFabAsksForTheMicrophoneRecordsAndTheNoteIsListedPlayedAndDeleted() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch(null);
        // Chooses the voice note drawer item and builds the screen from the intent it started.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_voice_note));
        VoiceNotesLists voice = Robolectric.buildActivity(VoiceNotesLists.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        voice.recordButton.performClick();
        // The first tap requests permissions with request code 1.
        assertEquals(1, shadowOf(voice).getLastRequestedPermission().requestCode);
        // An empty result is passed first, then one with RECORD_AUDIO denied, which leads to the
        // popup with the cancel message.
        voice.onRequestPermissionsResult(1, new String[0], new int[0]);
        voice.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppStart.idle();
        assertEquals(voice.getString(R.string.permission_denied_cancel_recording), MainActivityPagesTest.popupMessage());
        // Dismissed through the static popupDialog field before recording again.
        MessagePopupHelper.popupDialog.dismiss();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        voice.recordButton.performClick();
        AppStart.idle();
        View recorder = voice.recordingDialog.getView();
        // The play button starts recording and, about 2.5 real seconds later, stops it. The regex
        // accepts 2 to 4 seconds on the clock to allow for timing drift.
        recorder.findViewById(R.id.playButton).performClick();
        Thread.sleep(2500);
        recorder.findViewById(R.id.playButton).performClick();
        AppStart.idle();
        String recorded = ((TextView) recorder.findViewById(R.id.watch)).getText().toString();
        assertTrue(recorded, recorded.matches("00:00:0[2-4]"));
        // Made after the stop, at the file name the screen picked, with a 3000 ms duration.
        File file = recording(voice, voice.fileName, 3000);
        View title = voice.titleDialog.getView();
        ((EditText) title.findViewById(R.id.voice_note_title)).setText("Morning prayer");
        // Confirming the title saves the note; the list is awaited until it holds one row.
        title.findViewById(R.id.btn_ok).performClick();
        await(() -> voice.adapter.getItemCount() == 1);
        AppStart.idle();
        View row = voice.recyclerView.getChildAt(0);
        assertEquals("Morning prayer", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The listed duration is the clock text shown while recording.
        assertEquals(recorded, ((TextView) row.findViewById(R.id.duration)).getText().toString());

        row.findViewById(R.id.playButton).performClick();
        AppStart.idle();
        // After 1.1 s the playback clock is still under ten seconds. After 4 s more, the 3000 ms
        // note has ended and the player dialog is gone.
        assertTrue(voice.mediaPlayer.isPlaying());
        View player = voice.playerDialog.getView();
        Thread.sleep(1100);
        AppStart.idle();
        assertTrue(((TextView) player.findViewById(R.id.timeReader)).getText().toString().startsWith("00:00:0"));
        Thread.sleep(4000);
        AppStart.idle();
        assertFalse(voice.playerDialog.isAdded());

        // A long press asks for confirmation; yes removes the row and deletes the file.
        row.findViewById(R.id.voiceRoot).performLongClick();
        AppStart.idle();
        voice.confirmationDialog.getView().findViewById(R.id.yes).performClick();
        await(() -> voice.adapter.getItemCount() == 0);
        assertEquals(0, voice.adapter.getItemCount());
        assertFalse(file.exists());
    }

    @Test
    public void theRecordingClockTurnsAMinuteAtSixtySecondsAndAWholeMinuteNotePlaysWithItsClock() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        VoiceNotesLists voice = (VoiceNotesLists) AppStart.launch("voice");
        // Recording is started and cancelled at once. After 1.1 s, no second has been counted and
        // the recorder is in the released state.
        voice.recordButton.performClick();
        AppStart.idle();
        voice.recordingDialog.getView().findViewById(R.id.playButton).performClick();
        voice.recordingDialog.getView().findViewById(R.id.cancelRecordingButton).performClick();
        Thread.sleep(1100);
        assertFalse(voice.isRecording);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(voice.recorder).getState());
        assertEquals(0, voice.elapsedSeconds);

        voice.recordButton.performClick();
        AppStart.idle();
        View recorder = voice.recordingDialog.getView();
        // With 59 seconds already counted, the clock shows 00:01:00 after stopping, so sixty
        // seconds carry into the minutes field.
        voice.elapsedSeconds = 59;
        recorder.findViewById(R.id.playButton).performClick();
        Thread.sleep(300);
        recorder.findViewById(R.id.playButton).performClick();
        AppStart.idle();
        assertEquals("00:01:00", ((TextView) recorder.findViewById(R.id.watch)).getText().toString());
        // A 60000 ms file backs the whole-minute note.
        recording(voice, voice.fileName, 60000);
        View title = voice.titleDialog.getView();
        ((EditText) title.findViewById(R.id.voice_note_title)).setText("Long prayer");
        title.findViewById(R.id.btn_ok).performClick();
        await(() -> voice.adapter.getItemCount() == 1);
        AppStart.idle();

        voice.recyclerView.getChildAt(0).findViewById(R.id.playButton).performClick();
        AppStart.idle();
        Thread.sleep(1100);
        AppStart.idle();
        // One second into playback the clock reads 00:00:01, so it counts time played rather than
        // time left, which would be 00:00:59.
        assertEquals("00:00:01", ((TextView) voice.playerDialog.getView().findViewById(R.id.timeReader)).getText().toString());
    }

    @Test
    public void aRegisteredUserCanAlsoDeleteARestoredVoiceNoteFromTheServer() throws Exception {
        // Registers u-kofi. The row below carries that user_uid, a server _uid and sync_status 1.
        SyncAllUpServiceTest.register("u-kofi");
        ContentValues row = new ContentValues();
        row.put("title", "Prayer list");
        row.put("filename", "super_bible_voice_20240303_100000.3gp");
        row.put("duration", "00:00:04");
        row.put("dateCreated", "2024-03-03 10:00:00");
        row.put("_uid", "saved-voice-1");
        row.put("sync_status", 1);
        row.put("user_uid", "u-kofi");
        row.put("voice_code", "240303100000+0000");
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("my_voice_notes", null, row);
        VoiceNotesLists voice = (VoiceNotesLists) AppStart.launch("voice");
        File file = recording(voice, "super_bible_voice_20240303_100000.3gp", 4000);
        // The player throws IOException for this file, so playback fails; closing the player still
        // has to remove its dialog.
        ShadowMediaPlayer.addException(DataSource.toDataSource(file.getPath()), new IOException("unreadable"));
        voice.recyclerView.getChildAt(0).findViewById(R.id.playButton).performClick();
        AppStart.idle();
        voice.playerDialog.getView().findViewById(R.id.closePlayer).performClick();
        AppStart.idle();
        assertFalse(voice.playerDialog.isAdded());

        voice.recyclerView.getChildAt(0).findViewById(R.id.voiceRoot).performLongClick();
        AppStart.idle();
        View dialog = voice.confirmationDialog.getView();
        // For this note the confirmation shows the extra choice box. Picking delete_from_server
        // also removes the note on the server, which the getVoiceNotes call confirms with an empty
        // list.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.checkbox_content).getVisibility());
        ((RadioButton) dialog.findViewById(R.id.delete_from_server)).setChecked(true);
        dialog.findViewById(R.id.yes).performClick();
        await(() -> voice.adapter.getItemCount() == 0);
        assertEquals(0, voice.adapter.getItemCount());
        assertEquals(0, QuizPlayTest.post("documentsync@getVoiceNotes", new JSONObject().put("user_uid", "u-kofi"))
                .getJSONArray("data").length());
    }
}
