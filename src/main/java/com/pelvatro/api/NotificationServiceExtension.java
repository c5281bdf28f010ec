package com.pelvatro.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.data.DatabaseHelper;
import app.bible.reader.NotificationInterceptor;

import g.j.j.k_2;

import h.k.k2;
import h.k.p3;
import h.k.y1;
import h.k.z1;

import org.json.JSONObject;

public class NotificationServiceExtension implements p3.a0 {
    @Override
    public void remoteNotificationReceived(Context context, k2 notificationReceivedEvent) {
        z1 notification = notificationReceivedEvent.d;
        y1 builder = new y1(notification);
        builder.a_4 = new NotificationInterceptor(context);
        SQLiteOpenHelper helper = new DatabaseHelper(context);

        JSONObject jsonObject = notification.i;
        if (jsonObject.has("code")) {
            String code = jsonObject.optString("code", "");
            String title = notification.g;
            String body = notification.h_3;
            String imageUrl = jsonObject.optString("imageUrl", "");
            String playUrl = jsonObject.optString("playstoreurl", "");
            String sentAt = jsonObject.optString("timestamp", "");

            String appStoreUrl = jsonObject.optString("appstoreurl", "");
            String buttonText = jsonObject.optString("buttontext", "Update Now");

            SQLiteDatabase db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("code", code);
            values.put("title", title);
            values.put("description", body);
            values.put("imageurl", imageUrl);
            values.put("playstoreurl", playUrl);
            values.put("appstoreurl", appStoreUrl);
            values.put("tstamp", sentAt);

            db.insert("app_notifications", null, values);
            db.close();
        }


        notificationReceivedEvent.a(builder);
    }



    public static k_2 applyNotificationColor(Context context, k_2 builder) {

        builder.z = context.getResources().getColor(R.color.colorPrimary);
        return builder;
    }
}
