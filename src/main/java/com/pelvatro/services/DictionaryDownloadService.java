/*
 * Downloads the offline dictionary in pages into a local SQLite table while showing a
 * notification. onHandleIntent opens the database, empties the dictionary table, creates the
 * notification builder, shows the 0% notification with id 0 and sends the first request. Each
 * request's offset is the number of rows already stored, so pages continue from what is in the
 * table. A page with words goes to DictionaryWordsInserter on a new thread. An empty page cancels
 * notification 0, posts a completion notification with id 1, closes the database and stops the
 * service. A failed request, or a response missing expected JSON fields, sends the same request
 * again at once.
 */
package com.pelvatro.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.reader.ApiCallback;
import app.bible.reader.AppPreferences;
import app.bible.data.DatabaseHelper;
import app.dictionary.DictionaryWordsInserter;

import common.utils.AppUtils;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryDownloadService extends IntentService implements ApiCallback {
    /**
     * These are set in onHandleIntent before any request is sent, and the request thread and the
     * callbacks read them afterwards.
     */
    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    /**
     * Same id string as QuizChallengeService uses, so both services post to one notification
     * channel.
     */
    public String channelId = "super_bible";

    public DictionaryDownloadService() {
        super("Dictionary Download Service");
    }

    /**
     * Runs on a new thread. The offset is the current row count: after the table is wiped the
     * first call asks for offset 0, and once 500 words are stored the next call asks for offset
     * 500.
     */
    public final void requestDictionaryDownload(){
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject params = new JSONObject();
                try {
                    params.put("action", "dictionary" + "@" + "downloadDictionary");
                    JSONObject data = new JSONObject();
                    data.put("offset", dbHelper.countDictionaryWords(database));
                    // Sends an empty uid when no user is stored.
                    data.put("user_uid", (AppPreferences.getInstance().getUser() != null)?
                            AppPreferences.getInstance().getUser().uid: "");
                    params.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppUtils.sendRequest(params, DictionaryDownloadService.this);
            }
        });
        t.start();
    }

    /**
     * Id 0 is the progress notification, titled with 0% and given a 0-of-100 bar, while any other
     * id gets the plain title. Posting goes through NotificationManagerCompat, and the channel is
     * created through the system manager field only when it is set.
     */
    public void showProgressNotification(String message, int notificationId){
        String description = "Downloading Dictionary";
        String title = "Dictionary";
        if(getResources() != null) {
            description = getResources().getString(R.string.downloading_dictionary);
            title = getResources().getString(R.string.dictionary);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getResources().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(description);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_onesignal_default);
        notificationBuilder.setContentText(message);
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        if(notificationId == 0) {
            notificationBuilder.setProgress(100, 0, false);
            notificationBuilder.setContentTitle(title + " 0%");
        }else {
            notificationBuilder.setContentTitle(title);
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        dbHelper = new DatabaseHelper(this);
        database = dbHelper.getWritableDatabase();

        // start from an empty dictionary table
        try {
            // The offset sent with each request comes from this table's row count, so clearing it
            // here makes the download begin at offset 0.
            database.execSQL("DELETE FROM super_bile_dictionary");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        notificationBuilder = new NotificationCompat.Builder(this, channelId);

        if(dbHelper == null || database == null){
            return;
        }

        // Below API 23 this field stays null, so channel creation and the final cancel(0) are
        // skipped.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationManager = getSystemService(NotificationManager.class);
        }

        String message = "Download started...";

        showProgressNotification(message, 0);
        requestDictionaryDownload();
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            boolean status = false;
            if (response.has("status")) {
                status = response.getBoolean("status");
            }

            // When status is false or absent, nothing further happens: there is no new request and
            // no completion step.
            if(status) {
                // Reads data and total. If either is missing, a JSONException is thrown and the
                // request is sent again.
                if (response.getJSONArray("data").length() > 0) {
                    JSONArray words = response.getJSONArray("data");
                    int total = response.getInt("total");
                    Thread t = new Thread(new DictionaryWordsInserter(this, words, total));
                    t.start();
                } else {
                    // With no more words, the finish steps run on the main looper and replace
                    // notification 0 with completion notification 1.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (notificationManager != null) {
                                notificationManager.cancel(0);
                            }
                            showProgressNotification("Super Bible Offline dictionary downloaded successfully",1);
                            database.close();
                            stopSelf();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            requestDictionaryDownload();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        requestDictionaryDownload();
    }
}
