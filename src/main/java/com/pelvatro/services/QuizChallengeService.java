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
import android.os.Parcelable;
import android.widget.RemoteViews;

import com.pelvatro.api.MyApplication;
import com.pelvatro.broadcasts.QuizChallengeBroadCast;
import com.pelvatro.quiz.QuizBoardActivity;
import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.reader.ApiCallback;
import app.data.lang.Spacer;

import g.e0.j0;
import g.j.j.f_2;
import g.j.j.h_2;
import g.j.j.k_2;
import g.j.j.l_2;
import g.j.j.r;

import h.a.b.u;

import java.lang.reflect.Type;
import java.util.Random;

import org.json.JSONObject;

/**
 * Polls for quiz challenges once a minute and shows a notification for each one received.
 */
public class QuizChallengeService extends f_2 implements ApiCallback {
    public k_2 notificationBuilder;
    public NotificationManager notificationManager;
    public String channelId = "super_bible";

    @Override
    public void onSuccess(JSONObject response) {
        try{
            if(response.has("data") && !response.isNull("data")){
                JSONObject data = response.getJSONObject("data");
                Type type = new h.f.e.c0.a<Spacer>(){}.b;
                Spacer spacer = (Spacer) new h.f.e.j_2().c(data.toString(), type);
                showChallengeNotification(spacer);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The next poll is scheduled after any response, with or without data, but not after a
        // failure, so one failed call stops the polling.
        long minute = 1000 * 60;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchChallenges(QuizChallengeService.this);
            }
        }, minute);
    }

    @Override
    public void onFailure(u error) {
    }

    public static void fetchChallenges(QuizChallengeService service){
        MyApplication.initialize(service.getApplication());
        j0.A("?action=" + "game" + "@" + "getQuizChallenges", service);
    }

    public static void buildChallengeNotification(QuizChallengeService service, Spacer spacer, Bitmap bitmap) {
        Intent intent = new Intent(service, QuizBoardActivity.class);
        // Both extras are null, so the activity opened by accepting gets no challenge or opponent.
        intent.putExtra("challenge_key", (Parcelable) null);
        intent.putExtra("opponent_key", (Parcelable) null);
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, 0);

        Random random = new Random();
        // A random id lets several challenge notifications be shown at once; the deny broadcast
        // carries it so that exact one can be dismissed.
        int notificationID = random.nextInt();

        Intent broadcastIntent = new Intent(service, QuizChallengeBroadCast.class);
        broadcastIntent.putExtra("notificationId", notificationID);
        // Request code 0 with FLAG_UPDATE_CURRENT means every deny intent shares one
        // PendingIntent, and only the latest id is delivered.
        PendingIntent broadcastPendingIntent = PendingIntent.getBroadcast(service, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        h_2 acceptAction = new h_2.a(R.drawable.ic_check, service.getResources().getString(R.string.accept),
                pendingIntent)
                .a();

        h_2 denyAction = new h_2.a(R.drawable.ic_close, service.getResources().getString(R.string.deny),
                broadcastPendingIntent)
                .a();

        final RemoteViews customView = new RemoteViews(service.getPackageName(),R.layout.notification_small);
        customView.setTextViewText(com.mopub.mobileads.R.id.title, null);
        customView.setTextViewText(com.mopub.mobileads.R.id.message, null);
        customView.setImageViewBitmap(R.id.profile, bitmap);

        service.notificationBuilder.G.icon = R.drawable.ic_stat_onesignal_default;
        service.notificationBuilder.d(null);
        service.notificationBuilder.e(null);
        service.notificationBuilder.G.contentView = customView;
        service.notificationBuilder.B = customView;
        service.notificationBuilder.g(Notification.FLAG_ONLY_ALERT_ONCE, true);
        service.notificationBuilder.g(Notification.FLAG_AUTO_CANCEL, true);
        service.notificationBuilder.f(Notification.DEFAULT_ALL);
        service.notificationBuilder.k(new l_2());
        service.notificationBuilder.g(Notification.FLAG_ONGOING_EVENT, true);
        // Actions are added to a builder that is reused, so they pile up from one notification to
        // the next.
        service.notificationBuilder.b.add(denyAction);
        service.notificationBuilder.b.add(acceptAction);
        service.notificationBuilder.j = Notification.PRIORITY_MAX;
        service.notificationBuilder.x = "msg";
        service.notificationBuilder.z = service.getResources().getColor(R.color.colorPrimary);

        r notificationManager = new r(service);
        notificationManager.c(notificationID, service.notificationBuilder.a());
    }

    public void showChallengeNotification(Spacer spacer){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getResources().getString(R.string.app_name);
            // High importance so the challenge can pop up as a heads-up notification on Android O
            // and later.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(null);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        h.b.a.h_2 requestBuilder = (h.b.a.h_2) h.b.a.b.e(this).j()
                .f(R.drawable.student);
        // The image address is built from a null Uri, so it is the literal text "null"; the load
        // then ends on the failure path.
        requestBuilder.H = Uri.parse(null) + "";
        requestBuilder.K = true;
        requestBuilder.v(new h.b.a.q.h.c() {
            @Override
            public void b(Object resource, h.b.a.q.i.b transition) {
                Bitmap bitmap = (Bitmap)resource;
                buildChallengeNotification(QuizChallengeService.this, spacer, bitmap);
            }

            @Override
            public void g(Drawable placeholder) {
                // When the image fails to load, the bundled placeholder is decoded so a
                // notification is still shown.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.student);
                buildChallengeNotification(QuizChallengeService.this, spacer, bitmap);
            }
        }, null, requestBuilder, h.b.a.s.e.a);
    }
}
