// Stand-in for com.onesignal.OSNotification of the OneSignal 4.x SDK (not served).
package com.onesignal;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

/**
 * A received push: its title, body and additional data.
 */
public class OSNotification {
    private final String title;
    private final String body;
    private final JSONObject additionalData;
    NotificationCompat.Extender extender;

    OSNotification(String title, String body, JSONObject additionalData) {
        this.title = title;
        this.body = body;
        this.additionalData = additionalData;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public JSONObject getAdditionalData() {
        return additionalData;
    }

    public OSMutableNotification mutableCopy() {
        return new OSMutableNotification(this);
    }
}
