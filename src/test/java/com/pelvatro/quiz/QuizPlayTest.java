/*
 * Holds the quiz play tests together with static helpers that the other quiz test classes import.
 * The helpers reach the server only through the app's own request path, idling the main looper
 * until each reply arrives. That lets a test set up players, challenges and answers without any
 * screen, then open one and check what it shows. The tests follow a game from choosing an
 * opponent, through the board's timer, feedback, keys, time-outs and leaving, to the result
 * screen, the correct answers list and question reports.
 */
package com.pelvatro.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.pelvatro.AppTestBase;
import com.pelvatro.MainActivity;
import com.pelvatro.activities.report_question.ReportQuestion;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.quiz.components.views.AnswersBoard;
import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.quiz.models.Question;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandfrenchbible.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bible.reader.ApiCallback;
import app.bible.reader.AppPreferences;
import common.utils.AppUtils;
import host.AppStart;
import server.QuestionsController;
import server.UsersController;

public class QuizPlayTest extends AppTestBase {

    /** The server's answer to one request, waited for as the app's callbacks are. */
    public static JSONObject post(String action, JSONObject data) throws Exception {
        // A one-element array lets the anonymous callback hand the reply back to this method.
        JSONObject[] answer = new JSONObject[1];
        AppUtils.sendRequest(new JSONObject().put("action", action).put("data", data), new ApiCallback() {
            public void onSuccess(JSONObject response) { answer[0] = response; }
            public void onFailure(VolleyError error) { }
        });
        // Polls at most 200 times, idling the main looper and then sleeping 20 ms, so it waits
        // about 4 seconds at most. On a timeout it returns null, and on a failure too, since
        // onFailure records nothing.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answer[0];
    }

    /**
     * Registers a player on the server (a Brother is male, others female); with store, keeps it
     * as this device's user the way registration does.
     */
    public static JSONObject register(String name, String phone, String title, boolean store) throws Exception {
        // The pin request comes first; the registration then sends the pin UsersController.pin
        // gives for the same phone.
        post("users@requestForPin", new JSONObject().put("phone", phone).put("calling_code", "233").put("country_uid", "GH"));
        // The title Brother gives Male and any other title gives Female; player_id reuses the
        // phone number, and the created user is read from the reply's data.
        JSONObject user = post("users@registerUser", new JSONObject().put("name", name).put("email", "a@b.cd")
                .put("mobile", phone).put("pin", UsersController.pin(phone)).put("title", title).put("assembly", "Choir")
                .put("country", "Ghana").put("gender", title.equals("Brother") ? "Male" : "Female").put("player_id", phone)
                .put("calling_code", "233").put("church", "church-1").put("is_update", false)).getJSONObject("data");
        // With store true, the user's JSON goes under user_data_key, the key from which the
        // dashboard and AppPreferences.getUser are fed.
        if (store) AppPreferences.getInstance().putString("user_data_key", user.toString());
        return user;
    }

    /** Plays a whole challenge for a player as the board would, '1' a right answer, '0' a wrong one. */
    public static void play(String challenge, String user, String opponent, String results) throws Exception {
        JSONObject request = new JSONObject().put("challenge_uid", challenge).put("user_uid", user).put("opponent_uid", opponent);
        // Each request returns a question, and the answer to the one just received is added under
        // "answer" before the same request is posted again. So there is always one more request
        // than there are results: "1" makes two calls, the second carrying one right answer.
        JSONArray question = post("questions@getQuestion", request).getJSONArray("data");
        for (char result : results.toCharArray()) {
            request.put("answer", new JSONObject().put("question_uid", question.getJSONObject(0).getString("question_uid"))
                    .put("result", result == '1'));
            question = post("questions@getQuestion", request).getJSONArray("data");
        }
    }

    /** The row at a position of a list, laid out as on a screen. */
    public static View row(RecyclerView list, int position) {
        // Measuring and laying out at a fixed 1080 by 1920 makes the list create its row views;
        // before this it may have no children. Only rows that fit in that size can be reached by
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    /**
     * Reads the text of a TextView on the screen; the id must belong to a TextView or the cast
     * fails.
     */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The board of a new challenge against a made-up player, started from the head-on screen. */
    static ActivityController<QuizBoardActivity> board(String opponentName) throws Exception {
        // The opponent is the first match the server returns for the name, and the new challenge
        // carries only the opponent's uid; its own uid comes back when the head-on screen starts
        // it.
        User opponent = AppUtils.parseUsers(post("users@searchOpponent", new JSONObject()
                .put("user_uid", AppPreferences.getInstance().getUser().uid).put("name", opponentName))).get(0);
        Challenge challenge = new Challenge();
        challenge.opponentUid = opponent.uid;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeadOnActivity.class)
                .putExtra("opponent_key", opponent).putExtra("challenge_key", challenge);
        HeadOnActivity headOn = Robolectric.buildActivity(HeadOnActivity.class, intent).setup().get();
        headOn.findViewById(R.id.start_challenge).performClick();
        AppStart.idle();
        // The controller is returned rather than the activity, so a caller can drive the
        // lifecycle, as the time-out test does with pause.
        ActivityController<QuizBoardActivity> board = Robolectric.buildActivity(QuizBoardActivity.class,
                shadowOf(headOn).getNextStartedActivity()).setup();
        AppStart.idle();
        return board;
    }

    /** Picks a right or a wrong option and posts it. */
    static void answer(QuizBoardActivity board, boolean right) throws Exception {
        AnswersBoard answers = board.answersBoard;
        // Scans from the first option until its correct flag matches the wanted kind; if none
        // matches, get throws once pick passes the last option.
        int pick = 0;
        while (answers.answers.get(pick).correct != right) pick++;
        ((View) Arrays.asList(answers.a, answers.b, answers.c, answers.d).get(pick).getParent()).performClick();
        board.findViewById(R.id.post_answer).performClick();
    }

    /** Waits out the pause after an answer and the server's next question. */
    public static void awaitQuestion() throws InterruptedException {
        AppStart.idle();
        AppStart.idle();
    }

    @Test
    public void aPlayerPicksAnOpponentFromTheDashboardSeesTheStatisticsAndStartsTheChallenge() throws Exception {
        register("Ama Mensah", "0244000001", "Sister", true);
        MainActivity main = (MainActivity) AppStart.launch(null);
        main.findViewById(R.id.play_quiz).performClick();
        GameDashboardActivity dashboard = next(main, GameDashboardActivity.class);
        dashboard.findViewById(R.id.btn_start).performClick();
        ChooseOpponentActivity choose = next(dashboard, ChooseOpponentActivity.class);
        AppStart.idle();
        // The picker lists five opponents, and a refresh reloads the same five.
        assertEquals(5, choose.opponents.getAdapter().getItemCount());
        choose.onRefresh();
        AppStart.idle();
        assertEquals(5, choose.opponents.getAdapter().getItemCount());

        choose.randomOpponentButton.performClick();
        AppStart.idle();
        // A random opponent comes from the server's seeded players, whose uids start with "seed-".
        assertTrue(next(choose, HeadOnActivity.class).opponent.uid.startsWith("seed-"));

        choose.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        SearchUserActivity search = next(choose, SearchUserActivity.class);
        AppStart.idle();
        search.searchField.setText("esi");
        search.findViewById(R.id.search_button).performClick();
        AppStart.idle();
        // Searching "esi" finds exactly one player, and that row opens the head-on screen titled
        // with the first name.
        assertEquals(1, search.opponentsList.getAdapter().getItemCount());
        row(search.opponentsList, 0).performClick();
        HeadOnActivity headOn = next(search, HeadOnActivity.class);
        AppStart.idle();
        assertEquals("Esi's statistics", text(headOn, R.id.opponent_name_dif));
        assertEquals("Games played 0 Wins 0 Losses 0 Draws 0", text(headOn, R.id.opponent_stats).replaceAll("\\W+", " "));

        headOn.findViewById(R.id.start_challenge).performClick();
        AppStart.idle();
        QuizBoardActivity board = next(headOn, QuizBoardActivity.class);
        // The board gets the first challenge uid from the start request and the opponent picked by
        // search, seed-1.
        assertEquals("challenge-1", board.challenge.uid);
        assertEquals("seed-1", board.opponent.uid);
    }

    @Test
    public void searchAndHeadOnOpenWithNoStoredUserOrNoOpponent() throws Exception {
        // Without any stored user, search still finds the player and opens head-on. A head-on
        // screen built with no extras shows a generic title and answers a start with a toast.
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        search.searchField.setText("esi");
        search.findViewById(R.id.search_button).performClick();
        AppStart.idle();
        assertEquals(1, search.opponentsList.getAdapter().getItemCount());
        row(search.opponentsList, 0).performClick();
        assertEquals("Esi's statistics", text(next(search, HeadOnActivity.class), R.id.opponent_name_dif));

        HeadOnActivity headOn = Robolectric.buildActivity(HeadOnActivity.class).setup().get();
        assertEquals("Opponent's statistics", text(headOn, R.id.opponent_name_dif));
        headOn.findViewById(R.id.start_challenge).performClick();
        assertEquals(headOn.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQuestionOfferingAPrizeIsAnsweredRightAndTheNextOneComes() throws Exception {
        register("Ama Mensah", "0244000001", "Sister", true);
        // Setting the server's prize makes the first question carry it, so the prize panel is
        // visible.
        QuestionsController.prize = new JSONObject().put("text", "Ten coins").put("imageUrl", "");
        QuizBoardActivity board = board("Esi").get();
        assertEquals(View.VISIBLE, board.prizeContainer.getVisibility());
        answer(board, true);
        awaitQuestion();
        assertEquals("2/10 Qns", text(board, R.id.number_of_questions));
    }

    @Test
    public void theBoardPlaysTenQuestionsWithFeedbackAKeyToSaveAWrongAnswerAndTheBeatThenShowsTheResult() throws Exception {
        register("Ama Mensah", "0244000001", "Sister", true);
        // Background sound on and exactly one key, so one wrong answer can be saved; every media
        // player created is collected to check the feedback sound.
        AppPreferences.getInstance().setBackgroundSound(true);
        AppPreferences.getInstance().putInt("game_keys", 1);
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Every media source reports a 300 ms duration and no preparation delay, so the feedback
        // player can reach STARTED at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        QuizBoardActivity board = board("Chinedu").get();
        assertEquals("1/10 Qns", text(board, R.id.number_of_questions));
        assertTrue(board.player.getPlayWhenReady());
        // The timer reads "00:" plus the seconds left, so substring(3) is the count. After three
        // idle seconds it must be three lower; for example, 20 becomes "00:17".
        int left = Integer.parseInt(board.timeText.getText().toString().substring(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:" + (left - 3), board.timeText.getText().toString());

        answer(board, true);
        assertTrue(Arrays.asList(board.resources.getStringArray(R.array.correct_emojis)).contains(board.resultMessage.getText().toString()));
        assertEquals(R.raw.sound_correct, sounds.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
        awaitQuestion();
        // The prompt is kept so the save check can show that spending a key brings back this same
        // question.
        String second = board.questionBoard.getQuestion().prompt;
        answer(board, false);
        assertTrue(Arrays.asList(board.resources.getStringArray(R.array.wrong_emojis)).contains(board.resultMessage.getText().toString()));
        assertEquals(View.VISIBLE, board.saveMeContainer.getVisibility());
        board.findViewById(R.id.save_me_btn).performClick();
        AppStart.idle();
        assertEquals(second, board.questionBoard.getQuestion().prompt);
        // The one key was spent, leaving 0.
        assertEquals("0", board.numberOfKeys.getText().toString());
        // After the save, the second question is answered again on the loop's first pass, so the
        // ten questions are the first plus nine here. The right answers are the first and i = 1 to
        // 3, which makes the score 4.
        for (int i = 1; i < 10; i++) {
            answer(board, i < 4);
            awaitQuestion();
        }

        ResultActivity result = next(board, ResultActivity.class);
        AppStart.idle();
        assertEquals("You scored: 4", result.myResultText.getText().toString());
        // The opponent's 5 comes from the server's side of the challenge; 4 against 5 is a loss.
        assertEquals("He scored: 5", result.opponentResultText.getText().toString());
        assertEquals(result.getString(R.string.you_loss), result.resultText.getText().toString());
    }

    @Test
    public void aQuestionLeftToTimeOutWithTheSaveDeclinedOrByLeavingTheBoardCountsAsWrong() throws Exception {
        JSONObject me = register("Ama Mensah", "0244000001", "Sister", true);
        AppPreferences.getInstance().putInt("game_keys", 2);
        ActivityController<QuizBoardActivity> controller = board("Esi");
        QuizBoardActivity board = controller.get();
        // Advances one second at a time, at most 25 times, until a message appears; the question
        // must time out within that span.
        for (int i = 0; i < 25 && board.resultMessage.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(board.getString(R.string.time_out), board.resultMessage.getText().toString());
        // Declining the save counts the timed-out question as wrong and moves on to the second.
        board.findViewById(R.id.save_me_btn_cancel).performClick();
        awaitQuestion();
        assertEquals("2/10 Qns", text(board, R.id.number_of_questions));

        // Pausing mid-question makes the board finish, and the open question is posted as wrong,
        // so the server holds two answers and both are wrong.
        controller.pause();
        AppStart.idle();
        assertTrue(board.isFinishing());
        JSONArray answers = post("challenge@getResult", new JSONObject().put("challenge_uid", board.challenge.uid)
                .put("user_uid", me.getString("user_uid"))).getJSONObject("data").getJSONArray("my_answers");
        assertEquals(2, answers.length());
        assertFalse(answers.getJSONObject(0).getBoolean("result") || answers.getJSONObject(1).getBoolean("result"));
    }

    @Test
    public void theResultFollowsTheOpponentUntilTheEndAndTheCorrectAnswersOpenTheVerse() throws Exception {
        String kofi = register("Kofi Asare", "0244000002", "Brother", false).getString("user_uid");
        String me = register("Ama Mensah", "0244000001", "Sister", true).getString("user_uid");
        // The device user starts the challenge and answers all ten right before the opponent has
        // played.
        post("challenge@startChallenge", new JSONObject().put("user_uid", me).put("opponent_uid", kofi));
        play("challenge-1", me, kofi, "1111111111");
        MyQuizPlays plays = Robolectric.buildActivity(MyQuizPlays.class).setup().get();
        AppStart.idle();
        row(plays.findViewById(R.id.challenges_recyclerview), 0).findViewById(R.id.root).performClick();
        ResultActivity result = next(plays, ResultActivity.class);
        AppStart.idle();
        assertEquals("You scored: 10", result.myResultText.getText().toString());
        assertEquals("He scored: 0", result.opponentResultText.getText().toString());
        // While the opponent has not finished, the result shows a waiting line with their title
        // and name.
        assertEquals("Waiting for Brother Kofi Asare ...", result.resultText.getText().toString());
        assertEquals("Kofi Asare\n", text(result, R.id.opponent_name));

        play("challenge-1", kofi, me, "1110000000");
        // Idles at most 50 times, until the result view drops its timer once the opponent's final
        // score arrives.
        for (int i = 0; i < 50 && result.resultView.timer != null; i++) AppStart.idle();
        assertEquals("He scored: 3", result.opponentResultText.getText().toString());
        assertEquals(result.getString(R.string.you_won), result.resultText.getText().toString());

        result.findViewById(R.id.view_correct_answers).performClick();
        CorrectAnswersActivity answers = next(result, CorrectAnswersActivity.class);
        AppStart.idle();
        assertEquals(12, answers.recyclerView.getAdapter().getItemCount());
        // The first row's reference opens the reader at a nonzero chapter, and the reference text
        // must end with that chapter and the verses from the same intent.
        View first = row(answers.recyclerView, 0);
        String question = ((TextView) first.findViewById(R.id.question)).getText().toString();
        first.findViewById(R.id.reference).performClick();
        Intent verse = shadowOf(answers).getNextStartedActivity();
        assertEquals("com.pelvatro.BibleReader", verse.getComponent().getClassName());
        assertNotEquals(0, verse.getIntExtra(Constants.bookChapterKey, 0));
        assertTrue(((TextView) first.findViewById(R.id.reference)).getText().toString()
                .endsWith(verse.getIntExtra(Constants.bookChapterKey, 0) + ":" + verse.getStringExtra("verses")));
        first.findViewById(R.id.btn_share).performClick();
        // The share goes through a chooser, so the shared text sits in the wrapped EXTRA_INTENT;
        // it is compared with the question text minus its first four characters.
        Intent share = shadowOf(answers).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(question.substring(4)));

        result.findViewById(R.id.new_challenge).performClick();
        next(result, ChooseOpponentActivity.class);
    }

    @Test
    public void aQuestionIsReportedFromTheBoardWithTheTypedMessage() throws Exception {
        register("Ama Mensah", "0244000001", "Sister", true);
        QuizBoardActivity board = board("Esi").get();
        answer(board, true);
        awaitQuestion();
        String shown = board.questionBoard.getQuestion().prompt;
        board.findViewById(R.id.question_error_reporting_btn).performClick();
        ReportQuestion report = next(board, ReportQuestion.class);
        report.findViewById(R.id.send_report).performClick();
        // Sending with an empty message is refused with a toast and nothing reaches the server.
        assertEquals(report.getString(R.string.fill_all_forms), ShadowToast.getTextOfLatestToast());

        report.messageInput.setText("Two options mean the same.");
        report.findViewById(R.id.send_report).performClick();
        AppStart.idle();
        assertEquals(report.getString(R.string.feedback_sent_successfully), ShadowToast.getTextOfLatestToast());
        // The stored report's question_uid equals the prompt the board showed, and its message is
        // the typed text.
        assertEquals(shown, QuestionsController.reports().get(0).getString("question_uid"));
        assertEquals("Two options mean the same.", QuestionsController.reports().get(0).getString("message"));

        // A report the server turns down (its question is gone) is said to have failed.
        board.findViewById(R.id.question_error_reporting_btn).performClick();
        Intent removed = shadowOf(board).getNextStartedActivity();
        ((Question) removed.getParcelableExtra("question")).prompt = "q-removed";
        ReportQuestion rejected = Robolectric.buildActivity(ReportQuestion.class, removed).setup().get();
        rejected.messageInput.setText("Two options mean the same.");
        rejected.findViewById(R.id.send_report).performClick();
        AppStart.idle();
        assertEquals(rejected.getString(R.string.error_has_occured), ShadowToast.getTextOfLatestToast());
        assertFalse(rejected.isFinishing());
    }
}
