package com.pelvatro.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

/**
 * Receives the Deny action of a quiz challenge notification and dismisses the notification whose
 * id arrives in the "notificationId" extra.
 */
public class QuizChallengeBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without the extra the id is 0, and notification 0 is the one cancelled.
        int notificationId = intent.getIntExtra("notificationId", 0);
        NotificationManagerCompat.from(context).cancel(notificationId);
    }
}
