package app.bible.reader;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.pelvatro.api.NotificationServiceExtension;

/**
 * Extender OneSignal applies to each shown push: gives it the app's colour.
 */
public class NotificationInterceptor implements NotificationCompat.Extender {
    public final Context context;

    public NotificationInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
        // extend must return the builder to use; here that is the one applyNotificationColor gives
        // back.
        return NotificationServiceExtension.applyNotificationColor(context, builder);
    }
}
