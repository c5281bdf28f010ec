// Stand-in for com.onesignal.OSMutableNotification of the OneSignal 4.x SDK (not served).
package com.onesignal;

import androidx.core.app.NotificationCompat;

/**
 * A copy of a push whose shown notification can be changed before it is shown.
 */
public class OSMutableNotification extends OSNotification {
    OSMutableNotification(OSNotification notification) {
        super(notification.getTitle(), notification.getBody(), notification.getAdditionalData());
        extender = notification.extender;
    }

    public void setExtender(NotificationCompat.Extender extender) {
        this.extender = extender;
    }
}
