package com.pelvatro.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Base64;

import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.reader.ApiCallback;
import app.bible.reader.AppPreferences;
import app.bible.data.DatabaseHelper;

import common.utils.AppUtils;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Restores a registered user's documents from the server: the bookmarks, then the notes, then the
 * voice notes (with their audio) are fetched and stored, skipping those already on the device,
 * and a notification tells the user when all are in.
 */
public class SyncAllUpService extends IntentService implements ApiCallback {
    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;
    public NotificationCompat.Builder notificationBuilder;
    public String channelId = "super_bible";
    public String userUID;
    /**
     * The kinds of document in the order they are fetched; step is the one being fetched.
     */
    public String[] actions = {"documentsync@getBookmarks", "documentsync@getNotes", "documentsync@getVoiceNotes"};
    public int step = 0;

    public SyncAllUpService() {
        super("Sync All Up Service");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Without a stored user nothing is fetched and no notification appears.
        if (AppPreferences.getInstance().getUser() == null) {
            return;
        }
        // The uid is read once. Every request and every stored row uses it, even if the stored
        // user changes during the restore.
        userUID = AppPreferences.getInstance().getUser().uid;
        dbHelper = new DatabaseHelper(this);
        database = dbHelper.getWritableDatabase();
        notificationBuilder = new NotificationCompat.Builder(this, channelId);
        // Only the first kind is requested here. Each later kind is requested only after the
        // previous rows are stored, so step never changes while a response is pending.
        requestDocuments();
    }

    public final void requestDocuments() {
        JSONObject params = new JSONObject();
        try {
            params.put("action", actions[step]);
            JSONObject data = new JSONObject();
            data.put("user_uid", userUID);
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.sendRequest(params, this);
    }

    /**
     * The rows of "data" carry the fields of Bookmark, Note or VoiceNote under their field names;
     * a voice note's "audio" is its file in Base64. They are stored off the main thread.
     */
    @Override
    public void onSuccess(JSONObject response) {
        // Storing rows does database and file work, so it runs on a new thread rather than on the
        // callback's.
        new Thread(() -> {
            try {
                // A response without a "data" array, or a row lacking a key its store method reads
                // with get..., throws here and ends the whole restore as failed. Rows already
                // stored stay.
                JSONArray rows = response.getJSONArray("data");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    // Rows are routed by step, which still names the kind this response answers.
                    if (step == 0) {
                        storeBookmark(row);
                    } else if (step == 1) {
                        storeNote(row);
                    } else {
                        storeVoiceNote(row);
                    }
                }
            } catch (JSONException | IOException e) {
                e.printStackTrace();
                finishRestore(R.string.documents_restore_failed);
                return;
            }
            // Advanced only after every row of this kind is stored, so a failure never moves on to
            // the next kind.
            step++;
            if (step < actions.length) {
                requestDocuments();
            } else {
                finishRestore(R.string.documents_restored);
            }
        }).start();
    }

    @Override
    public void onFailure(VolleyError error) {
        // A network or server error on any step ends the restore, and later kinds are not fetched.
        finishRestore(R.string.documents_restore_failed);
    }

    /**
     * True when a row of the table already has this code, so the document is on the device.
     */
    public final boolean isStored(String table, String codeColumn, String code) {
        // Matches the code exactly, so running the restore again skips documents it already stored
        // instead of adding duplicates.
        return DatabaseUtils.queryNumEntries(database, table, codeColumn + "=?", new String[]{code}) > 0;
    }

    /**
     * A new row's values, starting with the sync columns of a document the server has stored.
     */
    public final ContentValues syncedValues(JSONObject row) {
        ContentValues cv = new ContentValues();
        cv.put("_uid", row.optString("_uid"));
        // Missing _uid or syncDate keys are stored as empty strings.
        cv.put("sync_status", 1);
        cv.put("user_uid", userUID);
        cv.put("sync_date", row.optString("syncDate"));
        return cv;
    }

    public final void storeBookmark(JSONObject row) throws JSONException {
        String code = row.getString("bookmarkCode");
        if (isStored("my_bookmarks", "bookMarkCode", code)) return;
        ContentValues cv = syncedValues(row);
        cv.put("title", row.getString("title"));
        cv.put("bookEnglish", row.getString("bookEnglish"));
        cv.put("bookTwi", row.getString("bookTwi"));
        cv.put("chapterNum", row.getInt("chapterNumber"));
        cv.put("verseNum", row.getString("verseNumbers"));
        // bookmarkColor is optional; a missing colour is stored and passed on as an empty string.
        cv.put("bookMarkColor", row.optString("bookmarkColor"));
        cv.put("bookMarkCode", code);
        cv.put("dateCreated", row.getString("dateCreated"));
        // insertBookmark also colours the verses in the Bible tables.
        dbHelper.insertBookmark(this, database, cv, row.optString("bookmarkColor"));
    }

    public final void storeNote(JSONObject row) throws JSONException {
        String code = row.getString("noteCode");
        if (isStored("my_notes", "note_code", code)) return;
        ContentValues cv = syncedValues(row);
        cv.put("title", row.getString("title"));
        cv.put("note", row.getString("note"));
        cv.put("dateCreated", row.getString("dateCreated"));
        cv.put("note_code", code);
        // DatabaseHelper has no note insert, so the row is written here.
        database.insert("my_notes", null, cv);
    }

    /**
     * The audio, when sent, is written under the "recordings" directory VoiceNotesLists plays
     * from.
     */
    public final void storeVoiceNote(JSONObject row) throws JSONException, IOException {
        String code = row.getString("voiceCode");
        if (isStored("my_voice_notes", "voice_code", code)) return;
        String fileName = row.getString("voiceFileName");
        // A missing or empty audio still stores the row, without writing a file.
        if (!row.optString("audio").equals("")) {
            File recordings = new File(getFilesDir() + File.separator + "recordings");
            recordings.mkdirs();
            // Replaces a file of the same name. If the write fails, the IOException ends the
            // restore before the row is inserted.
            FileOutputStream out = new FileOutputStream(new File(recordings, fileName));
            out.write(Base64.decode(row.getString("audio"), Base64.DEFAULT));
            out.close();
        }
        ContentValues cv = syncedValues(row);
        cv.put("title", row.getString("voiceTitle"));
        cv.put("filename", fileName);
        cv.put("duration", row.getString("duration"));
        cv.put("dateCreated", row.getString("dateCreated"));
        cv.put("voice_code", code);
        // DatabaseHelper has no voice note insert, so the row is written here.
        database.insert("my_voice_notes", null, cv);
    }

    /**
     * Closes the database and shows the outcome as a notification.
     */
    public final void finishRestore(int messageRes) {
        // Every outcome, success or failure, ends here, so this is the one place the database is
        // closed.
        database.close();
        String title = getResources().getString(R.string.confirm_restore);
        // From Android 8 on a notification needs a channel. Creating it again with the same id
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
        }
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_onesignal_default);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(getResources().getString(messageRes));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        // The fixed id 2 makes a later restore replace this notification rather than add another.
        NotificationManagerCompat.from(this).notify(2, notificationBuilder.build());
        stopSelf();
    }
}
