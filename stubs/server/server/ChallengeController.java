// Stands in for the app's server, which is not available: a small working replacement on this machine.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The "challenge" controller: quiz games between two players. startChallenge draws ten questions
 * of data/questions.json for both players (a made-up player of data/players.json answers them at
 * once); getChallenges pages the challenges of a player, newest first; getResult and
 * getCorrectAnswers answer from what each player has answered (questions@getQuestion records the
 * answers); sendAcceptanceMessage marks the challenge accepted. The challenges live in a static
 * list that each new controller (one per AppServer.start()) empties.
 */
public class ChallengeController extends Controller {
    static final int QUESTIONS = 10;
    static List<Challenge> challenges;

    public ChallengeController() {
        challenges = new ArrayList<>();
    }

    /** One challenge: its players, its questions and what each player has answered. */
    static class Challenge {
        String uid, challenger, opponent, date;
        int id;
        List<String> questions = new ArrayList<>();
        Map<String, JSONArray> answers = new HashMap<>();
        Map<String, Integer> saves = new HashMap<>();
        Map<String, String> languages = new HashMap<>();
        boolean accepted, reported;

        boolean has(String user) {
            return user.equals(challenger) || user.equals(opponent);
        }

        String other(String user) {
            return user.equals(challenger) ? opponent : challenger;
        }

        /** The player's answers so far: [{question_uid, result}], in question order. */
        JSONArray answers(String user) {
            if (!answers.containsKey(user)) answers.put(user, new JSONArray());
            return answers.get(user);
        }

        int score(String user) throws JSONException {
            int score = 0;
            for (int i = 0; i < answers(user).length(); i++) {
                if (answers(user).getJSONObject(i).getBoolean("result")) score++;
            }
            return score;
        }

        boolean ended() {
            return answers(challenger).length() >= questions.size() && answers(opponent).length() >= questions.size();
        }
    }

    @Override
    public JSONObject handle(String method, JSONObject data) throws JSONException {
        switch (method) {
            case "startChallenge": return start(data);
            case "sendAcceptanceMessage": return accept(data);
            case "getChallenges": return list(data);
            case "getResult": return result(data);
            case "getCorrectAnswers": return correctAnswers(data);
        }
        return null;
    }

    static Challenge find(String uid) {
        for (Challenge challenge : challenges) {
            if (challenge.uid.equals(uid)) return challenge;
        }
        return null;
    }

    private JSONObject start(JSONObject data) throws JSONException {
        Map<String, JSONObject> users = UsersController.users();
        Challenge challenge = new Challenge();
        challenge.challenger = data.optString("user_uid");
        challenge.opponent = data.optString("opponent_uid");
        if (!users.containsKey(challenge.challenger) || !users.containsKey(challenge.opponent)
                || challenge.challenger.equals(challenge.opponent)) {
            return new JSONObject().put("status", false).put("message", "This player cannot be challenged.");
        }
        challenge.id = challenges.size() + 1;
        challenge.uid = "challenge-" + challenge.id;
        challenge.date = new SimpleDateFormat("d MMM yyyy, HH:mm", Locale.ENGLISH).format(new Date());
        JSONArray questions = readData("questions.json").getJSONArray("questions");
        for (int i = 0; i < questions.length(); i++) {
            challenge.questions.add(questions.getJSONObject(i).getString("question_uid"));
        }
        Collections.shuffle(challenge.questions);
        challenge.questions = new ArrayList<>(challenge.questions.subList(0, QUESTIONS));
        String pattern = users.get(challenge.opponent).optString("answers");
        for (int i = 0; i < pattern.length(); i++) {
            challenge.answers(challenge.opponent).put(new JSONObject()
                    .put("question_uid", challenge.questions.get(i)).put("result", pattern.charAt(i) == '1'));
        }
        challenge.accepted = !pattern.isEmpty();
        challenges.add(challenge);
        return ok().put("data", new JSONObject().put("challenge_uid", challenge.uid));
    }

    private JSONObject accept(JSONObject data) throws JSONException {
        Challenge challenge = find(data.optString("challenge_uid"));
        if (challenge == null || !data.optString("user_uid").equals(challenge.opponent)) {
            return AppServer.error("unknown challenge");
        }
        challenge.accepted = true;
        return ok();
    }

    /** Twenty challenges of the player from offset on, newest first. */
    private JSONObject list(JSONObject data) throws JSONException {
        String user = data.optString("user_uid");
        Map<String, JSONObject> users = UsersController.users();
        JSONArray page = new JSONArray();
        int skip = data.optInt("offset");
        for (int i = challenges.size() - 1; i >= 0 && page.length() < 20; i--) {
            Challenge c = challenges.get(i);
            if (!c.has(user) || skip-- > 0) continue;
            JSONObject challenger = users.get(c.challenger), opponent = users.get(c.opponent);
            boolean mine = user.equals(c.challenger);
            page.put(new JSONObject().put("challenge_uid", c.uid)
                    .put("challenger_uid", c.challenger).put("opponent_uid", c.opponent)
                    .put("challenger_complete", c.answers(c.challenger).length() >= c.questions.size())
                    .put("opponent_complete", c.answers(c.opponent).length() >= c.questions.size())
                    .put("challenger_questions_left", c.questions.size() - c.answers(c.challenger).length())
                    .put("opponent_questions_left", c.questions.size() - c.answers(c.opponent).length())
                    .put("challenge_date", c.date)
                    .put("challenger_name", challenger.getString("name")).put("opponent_name", opponent.getString("name"))
                    .put("message", mine ? "You challenged " + opponent.getString("name") : challenger.getString("name") + " challenged you")
                    .put("challenger_title", challenger.getString("title")).put("opponent_title", opponent.getString("title"))
                    .put("challenger_answers", c.answers(c.challenger)).put("opponent_answers", c.answers(c.opponent))
                    .put("show_result", c.ended()).put("am_i_the_challenger", mine)
                    .put("challenger_number_of_answered_questions", c.answers(c.challenger).length())
                    .put("opponent_number_of_answered_questions", c.answers(c.opponent).length())
                    .put("challenger_number_of_correct_answers", c.score(c.challenger))
                    .put("opponent_number_of_correct_answers", c.score(c.opponent)));
        }
        return ok().put("data", page);
    }

    private JSONObject result(JSONObject data) throws JSONException {
        String user = data.optString("user_uid");
        Challenge challenge = find(data.optString("challenge_uid"));
        if (challenge == null || !challenge.has(user)) return AppServer.error("unknown challenge");
        return ok().put("ended", challenge.ended())
                .put("is_my_challenge", user.equals(challenge.challenger))
                .put("challenger", player(challenge.challenger)).put("opponent", player(challenge.opponent))
                .put("data", new JSONObject().put("my_answers", challenge.answers(user))
                        .put("opponent_answers", challenge.answers(challenge.other(user))));
    }

    private JSONObject player(String uid) throws JSONException {
        JSONObject user = UsersController.users().get(uid);
        return new JSONObject().put("user_uid", uid).put("name", user.getString("name")).put("photo", user.getString("photo"))
                .put("title", user.getString("title")).put("gender", user.getString("gender"));
    }

    /**
     * The questions the player has answered so far, in the language the player played them, with
     * both players' results for each (an opponent's unanswered question counts as not right).
     */
    private JSONObject correctAnswers(JSONObject data) throws JSONException {
        String user = data.optString("user_uid");
        Challenge challenge = find(data.optString("challenge_uid"));
        if (challenge == null || !challenge.has(user)) return AppServer.error("unknown challenge");
        String language = challenge.languages.containsKey(user) ? challenge.languages.get(user) : "en";
        JSONArray rows = new JSONArray(), opponentAnswers = new JSONArray();
        JSONArray mine = challenge.answers(user), theirs = challenge.answers(challenge.other(user));
        for (int i = 0; i < mine.length(); i++) {
            JSONObject question = QuestionsController.question(challenge.questions.get(i));
            JSONObject text = question.getJSONObject(question.has(language) ? language : "en");
            JSONArray options = new JSONArray();
            for (int j = 0; j < text.getJSONArray("options").length(); j++) {
                options.put(new JSONObject().put("text", text.getJSONArray("options").getString(j)));
            }
            rows.put(new JSONObject().put("question", text.getString("question"))
                    .put("answer", text.getJSONArray("options").getString(question.getInt("answer")))
                    .put("reference_book", question.getString("reference_book"))
                    .put("question_reference", question.getString("question_reference"))
                    .put("possible_answers", options));
            opponentAnswers.put(i < theirs.length() ? theirs.getJSONObject(i) : new JSONObject().put("result", false));
        }
        return ok().put("data", rows)
                .put("myanswers", mine).put("opponentanswers", opponentAnswers);
    }

    /** A player's plays: every challenge, and the won, lost and drawn ones among those ended. */
    static JSONObject statistics(String user) throws JSONException {
        int plays = 0, won = 0, lost = 0, drew = 0;
        for (Challenge challenge : challenges) {
            if (!challenge.has(user)) continue;
            plays++;
            if (challenge.ended()) {
                int difference = challenge.score(user) - challenge.score(challenge.other(user));
                if (difference > 0) won++;
                else if (difference < 0) lost++;
                else drew++;
            }
        }
        return new JSONObject().put("total_plays", plays).put("num_won", won).put("num_loss", lost).put("num_drew", drew);
    }
}
