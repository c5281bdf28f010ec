package com.pelvatro.services;

import static com.pelvatro.quiz.QuizPlayTest.post;
import static com.pelvatro.quiz.QuizPlayTest.register;
import static com.pelvatro.quiz.QuizPlayTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelvatro.AppTestBase;
import com.pelvatro.quiz.QuizBoardActivity;
import com.pelvatro.superenglishandfrenchbible.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import host.AppStart;
import server.AppServer;

public class QuizChallengeServiceTest extends AppTestBase {

    @Test
    public void thePollNotifiesOfANewChallengeWhoseAcceptOpensTheBoardAndWhoseDenyDismissesIt() throws Exception {
        String kofi = register("Kofi Asare", "0244000002", "Brother", false).getString("user_uid");
        String me = register("Ama Mensah", "0244000001", "Sister", true).getString("user_uid");
        post("challenge@startChallenge", new JSONObject().put("user_uid", kofi).put("opponent_uid", me));
        QuizChallengeService service = Robolectric.buildService(QuizChallengeService.class).create().get();
        // onHandleWork is called directly on the built service rather than queued, and the idle
        // that follows lets the server's answer arrive.
        service.onHandleWork(new Intent(service, QuizChallengeService.class));
        AppStart.idle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New quiz challenge", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Brother Kofi Asare has challenged you to a Bible quiz.",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Robolectric does not launch a PendingIntent's activity, so the intent saved inside the
        // accept action is taken and used to build the board.
        Intent accept = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        QuizBoardActivity board = Robolectric.buildActivity(QuizBoardActivity.class, accept).setup().get();
        AppStart.idle();
        assertEquals("challenge-1", board.challenge.uid);
        assertEquals("1/10 Qns", text(board, R.id.number_of_questions));
        // Opening the board from the accept action must remove the notification.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        post("challenge@startChallenge", new JSONObject().put("user_uid", kofi).put("opponent_uid", me));
        service.onHandleWork(new Intent(service, QuizChallengeService.class));
        AppStart.idle();
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // Sending the first action's PendingIntent directly is enough to dismiss the notification
        // without opening anything.
        shadowOf(manager).getAllNotifications().get(0).actions[0].actionIntent.send();
        AppStart.idle();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aPollThatFailsIsTriedAgainAMinuteLater() throws Exception {
        register("Ama Mensah", "0244000001", "Sister", true);
        // The server is down for this first poll, so it fails.
        serverDown();
        QuizChallengeService service = Robolectric.buildService(QuizChallengeService.class).create().get();
        service.onHandleWork(new Intent(service, QuizChallengeService.class));
        AppStart.idle();
        AppServer.start();
        // Both players are registered again with the restarted server before the challenge is
        // posted.
        String kofi = register("Kofi Asare", "0244000002", "Brother", false).getString("user_uid");
        String me = register("Ama Mensah", "0244000001", "Sister", true).getString("user_uid");
        post("challenge@startChallenge", new JSONObject().put("user_uid", kofi).put("opponent_uid", me));
        // Advancing the main looper one minute runs the retry that the failed poll left scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(manager).getAllNotifications().size() > 0);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
