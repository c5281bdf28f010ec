/*
 * Bridges OneSignal's open event to an activity start, using only the Application it was built
 * with.
 */
package app.bible.reader;

import android.app.Application;
import android.content.Intent;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;
import com.pelvatro.NotificationsActivity;

/**
 * OneSignal's notification-opened handler: a tapped push opens the notifications screen.
 */
public class ApplicationHolder implements OneSignal.OSNotificationOpenedHandler {
    public final Application application;

    public ApplicationHolder(Application application) {
        this.application = application;
    }

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        Intent intent = new Intent(application, NotificationsActivity.class);
        // Starting an activity from an Application context needs this flag; without it Android
        // throws instead of opening the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }
}
