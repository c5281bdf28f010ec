/*
 * Drives the home screen's winner card for a registered player, checking that it opens a details
 * screen whose name, origin and five stats rows are filled once pending work has run. Each button
 * is then tried in turn: the first social link opens a web page, the second shows a toast because
 * the winner has no account there, and the video button starts a view intent. Finally the play
 * item of the menu leads on to the quiz dashboard.
 */
package com.pelvatro.activities;

import static com.pelvatro.quiz.QuizPlayTest.register;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvatro.AppTestBase;
import com.pelvatro.MainActivity;
import com.pelvatro.quiz.GameDashboardActivity;
import com.pelvatro.superenglishandfrenchbible.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import host.AppStart;

public class WinnerTest extends AppTestBase {

    @Test
    public void theHomeWinnerCardShowsTheWinnersDetailsLinksAndLeadsToPlay() throws Exception {
        // The last argument true stores this player as the device's user before the home screen
        // starts.
        register("Ama Mensah", "0244000001", "Sister", true);
        MainActivity main = (MainActivity) AppStart.launch(null);
        main.winnerLayout.performClick();
        WinnerDetailsActivity details = next(main, WinnerDetailsActivity.class);
        // Idling lets the pending load fill the views before the assertions read them.
        AppStart.idle();
        assertEquals("Ama Mensima", details.nameView.getText().toString());
        assertEquals("Kumasi", details.fromView.getText().toString());
        assertEquals(5, details.statsView.getChildCount());

        details.findViewById(R.id.facebook).performClick();
        Intent page = shadowOf(details).getNextStartedActivity();
        assertEquals("https://social.example/ama.mensima", page.getDataString());
        details.findViewById(R.id.instagram).performClick();
        // The expected toast is built from the same string resource as the screen, so the check
        // holds in any language.
        assertEquals("Ama Mensima " + details.getString(R.string.is_not_on_instagram), ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.watch_video_btn).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(details).getNextStartedActivity().getAction());

        details.onOptionsItemSelected(new RoboMenuItem(R.id.play_game));
        next(details, GameDashboardActivity.class);
    }
}
