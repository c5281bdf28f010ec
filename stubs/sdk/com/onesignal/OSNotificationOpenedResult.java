// Stand-in for com.onesignal.OSNotificationOpenedResult of the OneSignal 4.x SDK (not served).
package com.onesignal;

/**
 * The tapped notification, as the opened handler receives it.
 */
public class OSNotificationOpenedResult {
    private final OSNotification notification;

    OSNotificationOpenedResult(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }
}
