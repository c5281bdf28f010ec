/*
 * Seeds a signed-in user into preferences, then picks "restore documents" in the home drawer and
 * confirms the dialog. It runs the sync service that this starts, directly on the intent it was
 * started with. The test then waits for a notification and checks what was restored. That covers
 * the bookmark, note and voice-note rows, the downloaded recording file, verse highlights in the
 * French Bible table and the notification text.
 */
package com.pelvatro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.pelvatro.AppTestBase;
import com.pelvatro.MainActivity;
import com.pelvatro.superenglishandfrenchbible.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

import app.bible.data.BibleDatabase;
import app.bible.data.DatabaseHelper;
import app.bible.reader.AppPreferences;
import host.AppStart;

public class SyncAllUpServiceTest extends AppTestBase {

    /** Stores a user the way registration does. */
    public static void register(String uid) throws Exception {
        // The JSON carries the keys registration stores and is saved as a string under
        // user_data_key.
        JSONObject user = new JSONObject().put("name", "Kofi Tester").put("email", "kofi@example.org")
                .put("mobile", "0200000002").put("title", "Mr").put("country", "Ghana").put("assembly", "")
                .put("gender", "M").put("user_uid", uid).put("church", "").put("photo", "").put("player_id", "p2");
        // The result is discarded; the call only has to run before the static prefs field is used
        // on the next line.
        AppPreferences.getInstance();
        // apply updates the in-memory preferences at once, so the app launched next already sees
        // this user.
        AppPreferences.prefs.edit().putString("user_data_key", user.toString()).apply();
    }

    @Test
    public void restoringFromTheDrawerStoresTheUsersServerDocumentsAndNotifies() throws Exception {
        register("u-kofi");
        MainActivity main = (MainActivity) AppStart.launch(null);
        // The navigation handler is called directly with the restore item, as a drawer tap would.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_restore_documents));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        Intent started = shadowOf(main).getNextStartedService();
        SyncAllUpService service = Robolectric.buildService(SyncAllUpService.class, started).create().get();
        // The service is built from the started intent and onHandleIntent is run directly; the
        // restore finishes asynchronously, hence the wait for a notification.
        service.onHandleIntent(started);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        await(() -> notifications.size() > 0);

        SQLiteDatabase data = new DatabaseHelper(main).getReadableDatabase();
        assertEquals("Psalms 23:1-2", DatabaseUtils.stringForQuery(data, "SELECT title FROM my_bookmarks WHERE _uid='saved-bm-1'", null));
        assertEquals("Sunday reading", DatabaseUtils.stringForQuery(data, "SELECT title FROM my_notes WHERE _uid='saved-note-1'", null));
        assertEquals("Prayer list", DatabaseUtils.stringForQuery(data, "SELECT title FROM my_voice_notes WHERE _uid='saved-voice-1'", null));
        // The recording is saved under the app's files directory in recordings and must not be
        // empty.
        assertTrue(new File(main.getFilesDir() + "/recordings/super_bible_voice_20240303_100000.3gp").length() > 0);
        // Two verses of Psaumes in niv_french must carry bookmark colour '3' after the restore.
        assertEquals(2, DatabaseUtils.longForQuery(BibleDatabase.getInstance(main).getDatabase(),
                "SELECT COUNT(*) FROM niv_french WHERE bookMarkColor='3' AND book='Psaumes'", null));
        assertEquals(main.getString(R.string.documents_restored), shadowOf(notifications.getAllNotifications().get(0)).getContentText().toString());
    }
}
