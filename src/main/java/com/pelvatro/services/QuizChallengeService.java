/*
 * Polls the server for quiz challenges addressed to the current user and turns each one into a
 * notification with Deny and Accept actions. onHandleWork stores the system NotificationManager
 * and sends the first request. Every response and every failure schedules the next request one
 * minute later on a Handler. A response with a non-null data object is parsed by Gson into a
 * Spacer, and the challenger's photo is loaded as a bitmap with Glide. Only after that is the
 * notification built, with a bundled image used when the photo fails to load. Accept opens
 * QuizBoardActivity with the challenge, opponent and notification id, and Deny sends a broadcast
 * to QuizChallengeBroadCast with the id.
 */
package com.pelvatro.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.widget.RemoteViews;

import com.pelvatro.api.MyApplication;
import com.pelvatro.broadcasts.QuizChallengeBroadCast;
import com.pelvatro.quiz.QuizBoardActivity;
import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.reader.ApiCallback;
import app.bible.reader.AppPreferences;
import app.data.lang.Spacer;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import common.utils.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.Random;

import org.json.JSONObject;

public class QuizChallengeService extends JobIntentService implements ApiCallback {
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    /**
     * Same id string as DictionaryDownloadService, but here the channel is created with high
     * importance.
     */
    public String channelId = "super_bible";

    @Override
    protected void onHandleWork(Intent intent) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        fetchChallenges(this);
    }

    @Override
    public void onSuccess(JSONObject response) {
        try{
            // Without a non-null data object no notification is shown, but the next poll is still
            // scheduled below.
            if(response.has("data") && !response.isNull("data")){
                JSONObject data = response.getJSONObject("data");
                // A TypeToken over the non-generic Spacer resolves to the Spacer class itself.
                Type type = new TypeToken<Spacer>(){}.getType();
                Spacer spacer = new Gson().fromJson(data.toString(), type);
                showChallengeNotification(spacer);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The next poll is scheduled after any response, with or without data; onFailure schedules
        // it too, so one failed call does not stop the polling.
        long minute = 1000 * 60;
        // Handler() binds to the looper of the thread running this callback, and the poll fires
        // after 60 000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchChallenges(QuizChallengeService.this);
            }
        }, minute);
    }

    @Override
    public void onFailure(VolleyError error) {
        new Handler().postDelayed(() -> fetchChallenges(QuizChallengeService.this), 1000 * 60);
    }

    /**
     * Static helper that takes the service as the callback target. MyApplication.initialize runs
     * before each request, and a stored user is required, since getUser().uid is read directly.
     */
    public static void fetchChallenges(QuizChallengeService service){
        MyApplication.initialize(service.getApplication());
        // Builds a GET query of the form ?action=game@getQuizChallenges&user_uid=<uid>.
        AppUtils.sendGetRequest("?action=" + "game" + "@" + "getQuizChallenges" + "&user_uid=" + AppPreferences.getInstance().getUser().uid, service);
    }

    public static void buildChallengeNotification(QuizChallengeService service, Spacer spacer, Bitmap bitmap) {
        Random random = new Random();
        // A random id lets several challenge notifications be shown at once; the accept intent and
        // the deny broadcast carry it so that exact one can be dismissed.
        int notificationID = random.nextInt();

        Intent intent = new Intent(service, QuizBoardActivity.class);
        intent.putExtra("challenge_key", spacer.challenge);
        intent.putExtra("opponent_key", spacer.user);
        intent.putExtra("notificationId", notificationID);
        PendingIntent pendingIntent = PendingIntent.getActivity(service, notificationID, intent, PendingIntent.FLAG_IMMUTABLE);

        Intent broadcastIntent = new Intent(service, QuizChallengeBroadCast.class);
        broadcastIntent.putExtra("notificationId", notificationID);
        // The id is also the request code, so each notification's accept and deny keep their own
        // extras.
        PendingIntent broadcastPendingIntent = PendingIntent.getBroadcast(service, notificationID, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Action acceptAction = new NotificationCompat.Action.Builder(R.drawable.ic_check, service.getResources().getString(R.string.accept),
                pendingIntent)
                .build();

        NotificationCompat.Action denyAction = new NotificationCompat.Action.Builder(R.drawable.ic_close, service.getResources().getString(R.string.deny),
                broadcastPendingIntent)
                .build();

        // The collapsed view is a custom layout holding the title, the message and the loaded
        // bitmap as the profile image.
        final RemoteViews customView = new RemoteViews(service.getPackageName(),R.layout.notification_small);
        customView.setTextViewText(R.id.title, spacer.title);
        customView.setTextViewText(R.id.message, spacer.message);
        customView.setImageViewBitmap(R.id.profile, bitmap);

        // A new builder replaces the service field on each call, so settings never carry over from
        // an earlier challenge.
        service.notificationBuilder = new NotificationCompat.Builder(service, service.channelId);
        service.notificationBuilder.setSmallIcon(R.drawable.ic_stat_onesignal_default);
        service.notificationBuilder.setContentTitle(spacer.title);
        service.notificationBuilder.setContentText(spacer.message);
        service.notificationBuilder.setContent(customView);
        // setContent and setCustomContentView both assign this view, and DecoratedCustomViewStyle
        // keeps the system header and action buttons around it.
        service.notificationBuilder.setCustomContentView(customView);
        service.notificationBuilder.setOnlyAlertOnce(true);
        service.notificationBuilder.setAutoCancel(true);
        service.notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        service.notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        // Ongoing keeps the notification from being swiped away.
        service.notificationBuilder.setOngoing(true);
        // Deny is added before Accept, so it appears first in the action row.
        service.notificationBuilder.addAction(denyAction);
        service.notificationBuilder.addAction(acceptAction);
        // PRIORITY_MAX drives heads-up display before API 26. From API 26 on, the channel's
        // IMPORTANCE_HIGH does.
        service.notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        // "msg" is the value of NotificationCompat.CATEGORY_MESSAGE.
        service.notificationBuilder.setCategory("msg");
        service.notificationBuilder.setColor(service.getResources().getColor(R.color.colorPrimary));

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(service);
        notificationManager.notify(notificationID, service.notificationBuilder.build());
    }

    public void showChallengeNotification(Spacer spacer){
        // Channels exist only from API 26, and creating the channel again with the same id does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getResources().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(null);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        // The notification is built only once the image request ends. On success it uses the
        // photo, and on failure it uses the bundled student drawable decoded as a bitmap.
        // onLoadCleared has nothing to release, since no bitmap is kept here.
        Glide.with(this).asBitmap()
                .error(R.drawable.student)
                .load(Uri.parse(spacer.user.photo) + "")
                .into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                buildChallengeNotification(QuizChallengeService.this, spacer, resource);
            }

            @Override
            public void onLoadFailed(Drawable placeholder) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.student);
                buildChallengeNotification(QuizChallengeService.this, spacer, bitmap);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
