/*
 * Exercises the settings screen's backup and restore of bookmarks, notes and voice notes against
 * the real app tables and a JSON file in external storage. Helpers seed a voice note as both a
 * recording file and a my_voice_notes row, and open the backup popup by tapping its button,
 * answering the storage permission request and checking the chosen action plus all three kinds.
 * Backups finish in the background, so the test waits for the saved toast and for the
 * voiceNotesDone flag to clear before reading the folder.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;

import com.pelvatro.superenglishandfrenchbible.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.bible.data.DatabaseHelper;
import app.fragments.BookmarksTest;
import host.AppStart;

public class SettingsBackupTest extends AppTestBase {
    /**
     * Both storage permissions, which are granted together in the permission callback.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void voiceNote(Activity activity, String title, String code, String audio) throws Exception {
        // The recording goes into the recordings folder under the app's files directory, named
        // from the code, and the row stores the same file name.
        File file = new File(activity.getFilesDir() + "/recordings", "super_bible_voice_" + code + ".3gp");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The text is written as UTF-8 bytes, so reading the file back as UTF-8 gives the same
            // string.
            out.write(audio.getBytes("UTF-8"));
        }
        ContentValues row = new ContentValues();
        row.put("title", title);
        row.put("filename", file.getName());
        row.put("duration", "00:00:02");
        row.put("dateCreated", "2024-05-02 09:00:00");
        row.put("voice_code", code);
        new DatabaseHelper(activity).getWritableDatabase().insert("my_voice_notes", null, row);
    }

    /** Taps the settings button, grants storage and fills the popup: the action and every kind. */
    static void openPopup(Settings settings, int action) throws Exception {
        settings.findViewById(R.id.backup_restore_btn).performClick();
        // The tap asks for storage with request code 3. The result is sent back with that code and
        // both grants, and the popup is read only after that callback and an idle.
        assertEquals(3, shadowOf(settings).getLastRequestedPermission().requestCode);
        settings.onRequestPermissionsResult(3, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppStart.idle();
        View popup = settings.backupPopup.getView();
        // backup_bookmark, restore_notes and restore_voice_notes select the three kinds for either
        // action.
        for (int id : new int[]{action, R.id.backup_bookmark, R.id.restore_notes, R.id.restore_voice_notes}) {
            ((RadioButton) popup.findViewById(id)).setChecked(true);
        }
    }

    @Test
    public void aBackupFileOfTheChosenItemsIsWrittenAndRestoredIntoTheTables() throws Exception {
        Settings settings = (Settings) AppStart.launch("settings");
        BookmarksTest.addBookmark("b5");
        ContentValues note = new ContentValues();
        note.put("title", "Evening");
        note.put("note", "Read Psalm 23.");
        note.put("dateCreated", "2024-05-02 08:00:00");
        note.put("note_code", "n5");
        SQLiteDatabase data = new DatabaseHelper(settings).getWritableDatabase();
        data.insert("my_notes", null, note);
        // Four million characters give a large recording to carry. The file for v3 is deleted
        // next, which leaves its row with no audio.
        voiceNote(settings, "Long", "v1", new String(new char[4000000]).replace('\0', 'a'));
        voiceNote(settings, "Short", "v2", "second audio");
        voiceNote(settings, "Gone", "v3", "");
        new File(settings.recordingsPath, "super_bible_voice_v3.3gp").delete();
        // Grants the permissions at the application level as well, so checks made outside the
        // request callback pass.
        shadowOf(settings.getApplication()).grantPermissions(STORAGE);

        openPopup(settings, R.id.backup_radio);
        settings.backupPopup.getView().findViewById(R.id.btn_continue).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "SuperBibleBackup");
        // The toast comes as the file is written; the flag drops once it is closed.
        await(() -> settings.getString(R.string.backup_saved).equals(ShadowToast.getTextOfLatestToast()) && !settings.voiceNotesDone);
        // The folder is expected to hold just this backup, so the first entry is taken.
        File backup = folder.listFiles()[0];
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(backup.toPath()), "UTF-8"));
        assertEquals(1, saved.getJSONArray("bookmarks").length());
        assertEquals(1, saved.getJSONArray("notes").length());
        // Two voice notes are saved rather than three, because the row whose recording is missing
        // is left out.
        assertEquals(2, saved.getJSONArray("voice_notes").length());

        // Emptying the tables and deleting the v2 recording lets the restore show that it
        // recreates the rows and writes the audio back from the file.
        for (String table : new String[]{"my_bookmarks", "my_notes", "my_voice_notes"}) {
            data.delete(table, null, null);
        }
        new File(settings.recordingsPath, "super_bible_voice_v2.3gp").delete();
        // A file whose path can't be found (a provider that gives none) is told as unreadable.
        openPopup(settings, R.id.restore_radio);
        View popup = settings.backupPopup.getView();
        popup.findViewById(R.id.btn_file_picker).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files.example/backup.txt")));
        popup.findViewById(R.id.btn_continue).performClick();
        assertEquals(settings.getString(R.string.unable_to_read_file), ShadowToast.getTextOfLatestToast());

        openPopup(settings, R.id.restore_radio);
        popup = settings.backupPopup.getView();
        popup.findViewById(R.id.btn_file_picker).performClick();
        picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        popup.findViewById(R.id.btn_continue).performClick();
        // Waits until two voice-note rows exist again before checking every restored table.
        await(() -> DatabaseUtils.queryNumEntries(data, "my_voice_notes") >= 2);
        assertEquals("John 3:16-17", DatabaseUtils.stringForQuery(data, "SELECT title FROM my_bookmarks WHERE bookMarkCode='b5'", null));
        assertEquals("Read Psalm 23.", DatabaseUtils.stringForQuery(data, "SELECT note FROM my_notes WHERE note_code='n5'", null));
        // The v2 recording is written back with its original content.
        assertEquals("second audio", new String(Files.readAllBytes(new File(settings.recordingsPath, "super_bible_voice_v2.3gp").toPath()), "UTF-8"));
        assertEquals(2, DatabaseUtils.queryNumEntries(data, "my_voice_notes"));

        // A second backup of the voice notes alone holds none of the first one's bookmarks or notes.
        backup.delete();
        openPopup(settings, R.id.backup_radio);
        popup = settings.backupPopup.getView();
        ((RadioButton) popup.findViewById(R.id.backup_bookmark)).setChecked(false);
        ((RadioButton) popup.findViewById(R.id.restore_notes)).setChecked(false);
        // Clears earlier toasts so the await below matches only this backup's saved message.
        ShadowToast.reset();
        popup.findViewById(R.id.btn_continue).performClick();
        await(() -> settings.getString(R.string.backup_saved).equals(ShadowToast.getTextOfLatestToast()) && !settings.voiceNotesDone);
        // The first backup was deleted, so the folder's only file is the new one.
        saved = new JSONObject(new String(Files.readAllBytes(folder.listFiles()[0].toPath()), "UTF-8"));
        assertEquals(0, saved.getJSONArray("bookmarks").length());
        assertEquals(0, saved.getJSONArray("notes").length());
    }
}
