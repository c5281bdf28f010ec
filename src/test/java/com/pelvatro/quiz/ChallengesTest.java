/*
 * Covers the challenge flow as seen by the player who is challenged. The helper registers two
 * players, keeps the second as this device's user, and has the first start a challenge against
 * them on the server. It then opens My Plays. The tests follow the challenge row and the
 * notification row to the decision screen, accept and reach the quiz board, resume a challenge the
 * user has already begun, and check the empty state for a player with nothing yet.
 */
package com.pelvatro.quiz;

import static com.pelvatro.quiz.QuizPlayTest.play;
import static com.pelvatro.quiz.QuizPlayTest.post;
import static com.pelvatro.quiz.QuizPlayTest.register;
import static com.pelvatro.quiz.QuizPlayTest.row;
import static com.pelvatro.quiz.QuizPlayTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.pelvatro.AppTestBase;
import com.pelvatro.quiz.components.NotificationView;
import com.pelvatro.superenglishandfrenchbible.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import host.AppStart;

public class ChallengesTest extends AppTestBase {
    /**
     * The two user uids, set by challengedByKofi and only valid in tests that call it first.
     */
    private String me, kofi;

    /** My plays, as the dashboard opens it, after Kofi (another player) has challenged this device's user. */
    private MyQuizPlays challengedByKofi() throws Exception {
        // Only the second registration passes true, so the device's user is the challenged player,
        // not the challenger.
        kofi = register("Kofi Asare", "0244000002", "Brother", false).getString("user_uid");
        me = register("Ama Mensah", "0244000001", "Sister", true).getString("user_uid");
        // The challenger's uid goes in user_uid and the device user's in opponent_uid, which is
        // why My Plays shows the row as a challenge received.
        post("challenge@startChallenge", new JSONObject().put("user_uid", kofi).put("opponent_uid", me).put("has_latest", true));
        MyQuizPlays plays = Robolectric.buildActivity(MyQuizPlays.class).setup().get();
        AppStart.idle();
        return plays;
    }

    @Test
    public void aChallengeFromAnotherPlayerIsAcceptedFromMyPlays() throws Exception {
        MyQuizPlays plays = challengedByKofi();
        View challenge = row(plays.findViewById(R.id.challenges_recyclerview), 0);
        assertEquals("Kofi Asare challenged you", ((TextView) challenge.findViewById(R.id.message)).getText().toString());
        assertEquals("Waiting for you to accept challenge", ((TextView) challenge.findViewById(R.id.status_txt)).getText().toString());

        challenge.findViewById(R.id.root).performClick();
        ChallengeDecision decision = next(plays, ChallengeDecision.class);
        AppStart.idle();
        assertEquals("Kofi's Statistics", text(decision, R.id.opponent_name_dif));
        // Runs of non-word characters are collapsed to single spaces, so the check does not depend
        // on the layout's separators or line breaks.
        assertEquals("Total Play 1 Wins 0 Losses 0 Draws 0", text(decision, R.id.opponent_stats).replaceAll("\\W+", " "));
        decision.findViewById(R.id.accept_challenge).performClick();
        AppStart.idle();
        // Once the challenge is accepted, the server holds no notifications for the device user,
        // so accepting clears the one that was waiting.
        assertEquals(0, post("notifications@getNotifications", new JSONObject().put("user_uid", me)).getJSONArray("data").length());
        QuizBoardActivity board = next(decision, QuizBoardActivity.class);
        AppStart.idle();
        // The board opens on the server's first challenge, at question one of ten.
        assertEquals("challenge-1", board.challenge.uid);
        assertEquals("Kofi Asare", board.opponent.name);
        assertEquals("1/10 Qns", text(board, R.id.number_of_questions));
    }

    @Test
    public void aChallengeStartedAsTheOpponentResumesAgainstTheChallengerWithTheirTitle() throws Exception {
        challengedByKofi();
        // The device user answers one question first, so the challenge is already under way when
        // My Plays reopens and the board must still face the challenger.
        play("challenge-1", me, kofi, "1");
        MyQuizPlays plays = Robolectric.buildActivity(MyQuizPlays.class).setup().get();
        AppStart.idle();
        row(plays.findViewById(R.id.challenges_recyclerview), 0).findViewById(R.id.root).performClick();
        QuizBoardActivity board = next(plays, QuizBoardActivity.class);
        assertEquals("Kofi Asare", board.opponent.name);
        assertEquals("Brother", board.opponent.title);
    }

    @Test
    public void theChallengesWaitingInMyPlaysOpenTheirDecision() throws Exception {
        MyQuizPlays plays = challengedByKofi();
        // The counter badge is visible because one challenge notification is waiting.
        assertEquals(View.VISIBLE, plays.findViewById(R.id.quiz_notifications_cnt).getVisibility());
        View notification = row(plays.findViewById(R.id.quiz_notifications), 0);
        assertEquals("Kofi from Ghana", ((TextView) notification.findViewById(R.id.message)).getText().toString());

        notification.findViewById(R.id.notification_card).performClick();
        ChallengeDecision decision = next(plays, ChallengeDecision.class);
        assertEquals("Kofi Asare", decision.challengeNotification.user.name);
        assertEquals("challenge-1", decision.challengeNotification.challenge.uid);
    }

    @Test
    public void aNewPlayersMyPlaysSaysThereIsNothingYet() throws Exception {
        register("Ama Mensah", "0244000001", "Sister", true);
        MyQuizPlays plays = Robolectric.buildActivity(MyQuizPlays.class).setup().get();
        AppStart.idle();
        assertEquals(View.VISIBLE, plays.emptyStateContainer.getVisibility());
        assertEquals(View.GONE, plays.findViewById(R.id.quiz_notifications_cnt).getVisibility());

        // A NotificationView built alone, outside any list, loads the same data for a new player
        // and ends up with no items.
        NotificationView alone = new NotificationView(plays);
        alone.initializeNotification();
        AppStart.idle();
        assertEquals(0, alone.getAdapter().getItemCount());
    }
}
