// Stand-in for com.onesignal.OSNotificationReceivedEvent of the OneSignal 4.x SDK (not served).
package com.onesignal;

import android.content.Context;

/**
 * A push on its way in: complete shows the notification given, or nothing for null.
 */
public class OSNotificationReceivedEvent {
    private final Context context;
    private final OSNotification notification;

    OSNotificationReceivedEvent(Context context, OSNotification notification) {
        this.context = context;
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    /**
     * Every call shows the notification, whereas the SDK completes an event once only.
     */
    public void complete(OSNotification notification) {
        if (notification != null) {
            OneSignal.display(context, notification);
        }
    }
}
