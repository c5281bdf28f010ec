// Stand-in for com.facebook.appevents.AppEventsLogger of the Facebook SDK (facebook-core 16.0.0 is
// served, but it cannot start without a Facebook app id in the manifest, which this app lacks).
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

/**
 * App event logging that sends nothing.
 */
public class AppEventsLogger {
    public static void activateApp(Application application) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * This drops the event; the SDK's logger records it.
     */
    public void logEvent(String eventName) {
    }
}
