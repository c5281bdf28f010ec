// Stands in for the app's server, which is not available: a small working replacement on this machine.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The "questions" controller, over the question set of data/questions.json. getQuestion records
 * a player's answer to the current question of a challenge and serves the next one in the
 * player's game language (a save-me request serves the same one again, twice a game at most;
 * after the tenth answer it answers "results"); postWrongAnswer records the current question as
 * wrong; getSampleQuestion serves an English question not yet played; reportQuestion keeps the
 * report. The reports live in a static list that each new controller (one per AppServer.start())
 * empties.
 */
public class QuestionsController extends Controller {
    static List<JSONObject> reports;
    /** The prize ({text, imageUrl}) that each question served offers; none while null. Tests set it. */
    public static JSONObject prize;
    private static final Random random = new Random();

    public QuestionsController() {
        reports = new ArrayList<>();
        prize = null;
    }

    /** The reports received, each {question_uid, message}. */
    public static List<JSONObject> reports() {
        return reports;
    }

    @Override
    public JSONObject handle(String method, JSONObject data) throws JSONException {
        switch (method) {
            case "getQuestion": return next(data);
            case "postWrongAnswer": return wrongAnswer(data);
            case "getSampleQuestion": return sample(data);
            case "reportQuestion": return report(data);
        }
        return null;
    }

    /** The entry of data/questions.json with that uid, or null. */
    static JSONObject question(String uid) throws JSONException {
        return findRow(readData("questions.json").getJSONArray("questions"), "question_uid", uid);
    }

    /** A question as the app reads it, in the language if the set has it, else in English. */
    private static JSONObject forApp(JSONObject question, String language) throws JSONException {
        JSONObject text = question.getJSONObject(question.has(language) ? language : "en");
        JSONArray options = new JSONArray();
        for (int i = 0; i < text.getJSONArray("options").length(); i++) {
            options.put(new JSONObject().put("text", text.getJSONArray("options").getString(i))
                    .put("correct", i == question.getInt("answer")));
        }
        return new JSONObject().put("question", text.getString("question"))
                .put("question_uid", question.getString("question_uid"))
                .put("timeMillis", readData("game.json").getInt("seconds_per_question") * 1000)
                .put("question_type", 1).put("options", options);
    }

    /** Keeps the answer when it is to the player's current question. */
    private static void record(ChallengeController.Challenge challenge, String user, JSONObject answer) throws JSONException {
        JSONArray answers = challenge.answers(user);
        if (answer != null && answers.length() < challenge.questions.size()
                && answer.optString("question_uid").equals(challenge.questions.get(answers.length()))) {
            answers.put(new JSONObject().put("question_uid", answer.getString("question_uid"))
                    .put("result", answer.optBoolean("result")));
        }
    }

    private JSONObject next(JSONObject data) throws JSONException {
        String user = data.optString("user_uid");
        ChallengeController.Challenge challenge = ChallengeController.find(data.optString("challenge_uid"));
        if (challenge == null || !challenge.has(user)) return AppServer.error("unknown challenge");
        if (user.equals(challenge.opponent)) challenge.accepted = true;
        challenge.languages.put(user, data.optString("game_language_settings"));
        record(challenge, user, data.optJSONObject("answer"));
        int saves = challenge.saves.containsKey(user) ? challenge.saves.get(user) : 0;
        int allowed = readData("game.json").getInt("save_me_per_game");
        if (data.optBoolean("is_save_me") && saves < allowed) challenge.saves.put(user, ++saves);
        int answered = challenge.answers(user).length();
        JSONObject scores = new JSONObject().put("my_score", challenge.score(user))
                .put("opponent_score", challenge.score(challenge.other(user)));
        if (answered >= challenge.questions.size()) {
            return ok().put("data", new JSONArray())
                    .put("results", scores.put("ended", challenge.ended()));
        }
        return ok()
                .put("save_me_eligible", saves < allowed).put("save_me_used", String.valueOf(saves))
                .put("number_of_questions", (answered + 1) + "/" + challenge.questions.size())
                .put("sample_scores", scores).put("prize", prize)
                .put("data", new JSONArray().put(forApp(question(challenge.questions.get(answered)),
                        challenge.languages.get(user))));
    }

    private JSONObject wrongAnswer(JSONObject data) throws JSONException {
        String user = data.optString("user_uid");
        ChallengeController.Challenge challenge = ChallengeController.find(data.optString("challenge_uid"));
        if (challenge == null || !challenge.has(user)) return AppServer.error("unknown challenge");
        JSONObject answer = data.optJSONObject("answer");
        if (answer != null) record(challenge, user, answer.put("result", false));
        return ok();
    }

    /** A random question whose uid is not among already_played_uids (any one once all are). */
    private JSONObject sample(JSONObject data) throws JSONException {
        JSONArray questions = readData("questions.json").getJSONArray("questions");
        JSONArray played = data.optJSONArray("already_played_uids");
        List<String> playedUids = new ArrayList<>();
        for (int i = 0; played != null && i < played.length(); i++) playedUids.add(played.optString(i));
        List<JSONObject> left = new ArrayList<>();
        for (int i = 0; i < questions.length(); i++) {
            if (!playedUids.contains(questions.getJSONObject(i).getString("question_uid"))) left.add(questions.getJSONObject(i));
        }
        JSONObject question = left.isEmpty() ? questions.getJSONObject(random.nextInt(questions.length()))
                : left.get(random.nextInt(left.size()));
        return ok().put("data", new JSONArray().put(forApp(question, "en")));
    }

    private JSONObject report(JSONObject data) throws JSONException {
        if (question(data.optString("question_uid")) == null) return AppServer.error("unknown question");
        reports.add(new JSONObject().put("question_uid", data.getString("question_uid"))
                .put("message", data.optString("message")));
        return ok();
    }
}
