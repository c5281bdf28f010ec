/*
 * Plays the sample quiz as a visitor who has not registered. The visitor answers the first of
 * three questions correctly, lets the second time out and answers the third wrongly. The test then
 * checks the answers and questions saved in AppPreferences, the score dialog, and that joining
 * opens the country picker. After one play-through, "Play quiz" only offers registration. A second
 * test takes the server down mid-quiz and checks that a placeholder question still accepts an
 * answer.
 */
package com.pelvatro.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelvatro.AppTestBase;
import com.pelvatro.MainActivity;
import com.pelvatro.superenglishandfrenchbible.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import app.bible.reader.AppPreferences;
import host.AppStart;

public class SamplePlayTest extends AppTestBase {

    @Test
    public void aVisitorPlaysThreeSampleQuestionsSeesTheScoreAndJoins() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch(null);
        main.findViewById(R.id.play_quiz).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SamplePlayActivity.class.getName(), started.getComponent().getClassName());
        SamplePlayActivity play = Robolectric.buildActivity(SamplePlayActivity.class, started).setup().get();
        AppStart.idle();
        // The timer text starting "00:1" means the first question shows between ten and nineteen
        // seconds left.
        assertTrue(play.timeView.getText().toString().startsWith("00:1"));

        int right = 0;
        while (!play.answersBoard.answers.get(right).correct) right++;
        play.answersBoard.findViewById(OPTIONS[right]).performClick();
        play.findViewById(R.id.post_answer).performClick();
        assertTrue(Arrays.asList(play.getResources().getStringArray(R.array.correct_emojis))
                .contains(play.resultMessageView.getText().toString()));
        AppStart.idle();
        AppStart.idle();

        // Twenty-one seconds without an answer let the second question time out, so the saved
        // answers read [true,false]: right, then counted wrong.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("[true,false]", AppPreferences.getInstance().getSampleAnswers());
        AppStart.idle();

        right = 0;
        while (!play.answersBoard.answers.get(right).correct) right++;
        // (right + 1) % 4 picks the next option round, e.g. right 3 picks option 0, so the chosen
        // answer is a wrong one.
        play.answersBoard.findViewById(OPTIONS[(right + 1) % 4]).performClick();
        play.findViewById(R.id.post_answer).performClick();
        assertTrue(Arrays.asList(play.getResources().getStringArray(R.array.wrong_emojis))
                .contains(play.resultMessageView.getText().toString()));
        AppStart.idle();
        JSONArray played = new JSONArray(AppPreferences.getInstance().getSampleQuestions());
        // The three saved questions must all be different, which a set of size 3 proves.
        assertEquals(3, new HashSet<>(Arrays.asList(played.get(0), played.get(1), played.get(2))).size());
        View dialog = play.resultDialog.getView();
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().startsWith("You had 1 out of 3"));
        dialog.findViewById(R.id.join).performClick();
        assertEquals(CountryPicker.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());

        // Played through: "Play quiz" asks for registration rather than a second sample.
        main.findViewById(R.id.play_quiz).performClick();
        // No activity is started, and the latest dialog carries the registration message instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.reg_dialog_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aQuestionThatCannotBeFetchedGivesAPlaceholderThatCanStillBeAnswered() throws Exception {
        SamplePlayActivity play = Robolectric.buildActivity(SamplePlayActivity.class).setup().get();
        AppStart.idle();
        play.answersBoard.findViewById(OPTIONS[0]).performClick();
        play.findViewById(R.id.post_answer).performClick();
        serverDown();
        // With the server down, the next question becomes the placeholder whose text is "wowowow".
        await(() -> play.questionBoard.getQuestion() != null && "wowowow".equals(play.questionBoard.getQuestion().text));
        play.answersBoard.findViewById(OPTIONS[0]).performClick();
        play.findViewById(R.id.post_answer).performClick();
        // Both answers are saved even though the second question was a placeholder.
        assertEquals(2, new JSONArray(AppPreferences.getInstance().getSampleAnswers()).length());
    }

    /**
     * Option ids are listed in the same order as answersBoard.answers, so an answer's index picks
     * its button.
     */
    private static final int[] OPTIONS = {R.id.answer_a, R.id.answer_b, R.id.answer_c, R.id.answer_d};
}
