/*
 * Intercepts each OneSignal remote notification before it is shown, attaching a
 * NotificationInterceptor extender to a mutable copy. When the additional data has a code, the
 * notification's fields are stored as one row in app_notifications. The event is completed with
 * the copy in both cases so the notification is still displayed. applyNotificationColor is a
 * separate static helper that sets the primary color on a builder.
 */
package com.pelvatro.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.data.DatabaseHelper;
import app.bible.reader.NotificationInterceptor;

import androidx.core.app.NotificationCompat;

import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class NotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {
    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        OSNotification notification = notificationReceivedEvent.getNotification();
        OSMutableNotification mutableNotification = notification.mutableCopy();
        mutableNotification.setExtender(new NotificationInterceptor(context));
        SQLiteOpenHelper helper = new DatabaseHelper(context);

        JSONObject jsonObject = notification.getAdditionalData();
        // Only notifications carrying a code are stored; the others are just displayed.
        if (jsonObject.has("code")) {
            String code = jsonObject.optString("code", "");
            String title = notification.getTitle();
            String body = notification.getBody();
            String imageUrl = jsonObject.optString("imageUrl", "");
            String playUrl = jsonObject.optString("playstoreurl", "");
            String sentAt = jsonObject.optString("timestamp", "");

            String appStoreUrl = jsonObject.optString("appstoreurl", "");
            // Missing keys are stored as empty strings, except the button text, which defaults to
            // "Update Now".
            String buttonText = jsonObject.optString("buttontext", "Update Now");

            SQLiteDatabase db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("code", code);
            values.put("title", title);
            values.put("description", body);
            values.put("imageurl", imageUrl);
            values.put("playstoreurl", playUrl);
            values.put("appstoreurl", appStoreUrl);
            values.put("buttontext", buttonText);
            // The timestamp is stored exactly as the string that was sent.
            values.put("tstamp", sentAt);

            db.insert("app_notifications", null, values);
            db.close();
        }


        // Completing with the mutable copy lets the extender change the notification that is
        // shown.
        notificationReceivedEvent.complete(mutableNotification);
    }



    public static NotificationCompat.Builder applyNotificationColor(Context context, NotificationCompat.Builder builder) {

        // Returns the same builder so calls can be chained.
        builder.setColor(context.getResources().getColor(R.color.colorPrimary));
        return builder;
    }
}
