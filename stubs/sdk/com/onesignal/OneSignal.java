// Stand-in for com.onesignal.OneSignal of the OneSignal 4.x SDK (not served).
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * OneSignal without its server: it keeps the app id and handlers, names this install with an id
 * of its own, and takes pushes through receiveNotification as a device would, showing them and
 * running the opened handler when one is tapped.
 */
public class OneSignal {
    private static final String ACTION_OPENED = "com.onesignal.NOTIFICATION_OPENED";
    private static final String CHANNEL_ID = "fcm_fallback_notification_channel";

    static Context appContext;
    static String appId;
    static OSNotificationOpenedHandler notificationOpenedHandler;
    private static final Map<Integer, OSNotification> shownNotifications = new HashMap<>();

    public static void initWithContext(Context context) {
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        BroadcastReceiver openedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                OSNotification notification = shownNotifications.get(intent.getIntExtra("androidNotificationId", 0));
                if (notification != null && notificationOpenedHandler != null) {
                    notificationOpenedHandler.notificationOpened(new OSNotificationOpenedResult());
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_OPENED);
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(openedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(openedReceiver, filter);
        }
    }

    /**
     * Only stores the id; the SDK also starts registering the device with OneSignal here.
     */
    public static void setAppId(String newAppId) {
        appId = newAppId;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        notificationOpenedHandler = handler;
    }

    /**
     * Null before initWithContext; the player id is made on first use and kept in the app's
     * "OneSignal" preferences.
     */
    public static OSDeviceState getDeviceState() {
        if (appContext == null) {
            return null;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
        String userId = prefs.getString("GT_PLAYER_ID", null);
        if (userId == null) {
            // A random UUID made on the device, whereas the SDK's player id comes from OneSignal's
            // server.
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("GT_PLAYER_ID", userId).apply();
        }
        return new OSDeviceState(userId);
    }

    /**
     * Hands in a push as the device would receive it: the class named by the manifest meta-data
     * com.onesignal.NotificationServiceExtension gets it through remoteNotificationReceived, and
     * what it completes with is shown; without an extension it is shown as it came.
     */
    public static void receiveNotification(Context context, String title, String body, JSONObject additionalData) throws Exception {
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(context, new OSNotification(title, body, additionalData));
        String extension = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.onesignal.NotificationServiceExtension");
        if (extension == null) {
            event.complete(event.getNotification());
        } else {
            OSRemoteNotificationReceivedHandler handler = (OSRemoteNotificationReceivedHandler) Class.forName(extension)
                    .getDeclaredConstructor().newInstance();
            handler.remoteNotificationReceived(context, event);
        }
    }

    /**
     * Shows the notification; a tap on it broadcasts to the receiver that initWithContext registered.
     */
    static void display(Context context, OSNotification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = shownNotifications.size() + 1;
        shownNotifications.put(id, notification);
        int icon = context.getResources().getIdentifier("ic_stat_onesignal_default", "drawable", context.getPackageName());
        Intent tapIntent = new Intent(ACTION_OPENED).setPackage(context.getPackageName()).putExtra("androidNotificationId", id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, tapIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (notification.extender != null) {
            builder.extend(notification.extender);
        }
        manager.notify(id, builder.build());
    }

    /**
     * Told when the user taps a shown notification.
     */
    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    /**
     * The class the manifest names to see each push before it is shown.
     */
    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }
}
