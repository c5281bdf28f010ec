// Stands in for the app's server, which is not available: a small working replacement on this machine.
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The "game" controller. getGameRules and getWinnerStatistics answer from data/game.json;
 * getQuizChallenges gives the oldest challenge sent to user_uid that nobody has accepted and that
 * it has not given before (data null when there is none), in the app's Spacer form.
 */
public class GameController extends Controller {

    @Override
    public JSONObject handle(String method, JSONObject data) throws JSONException {
        switch (method) {
            case "getGameRules":
                return ok().put("rules", readData("game.json").getString("rules"));
            case "getWinnerStatistics":
                return ok().put("data", readData("game.json").getJSONArray("winner_statistics"));
            case "getQuizChallenges":
                return quizChallenges(data.optString("user_uid"));
        }
        return null;
    }

    private JSONObject quizChallenges(String user) throws JSONException {
        Map<String, JSONObject> users = UsersController.users();
        for (ChallengeController.Challenge c : ChallengeController.challenges) {
            if (!c.opponent.equals(user) || c.accepted || c.reported) continue;
            c.reported = true;
            JSONObject challenger = users.get(c.challenger), opponent = users.get(c.opponent);
            // Gson fills the app's User and Challenge from these, so the keys are their field names.
            JSONObject spacer = new JSONObject()
                    .put("user", new JSONObject().put("uid", c.challenger).put("name", challenger.getString("name"))
                            .put("title", challenger.getString("title")).put("gender", challenger.getString("gender"))
                            .put("photo", challenger.getString("photo")).put("country", challenger.getString("country")))
                    .put("challenge", new JSONObject().put("uid", c.uid).put("challengeId", String.valueOf(c.id))
                            .put("challengerUid", c.challenger).put("opponentUid", c.opponent)
                            .put("challengerName", challenger.getString("name")).put("opponentName", opponent.getString("name"))
                            .put("challengerTitle", challenger.getString("title")).put("opponentTitle", opponent.getString("title"))
                            .put("message", challenger.getString("name") + " challenged you").put("challengeDate", c.date))
                    .put("title", "New quiz challenge")
                    .put("message", challenger.getString("title") + " " + challenger.getString("name") + " has challenged you to a Bible quiz.");
            return ok().put("data", spacer);
        }
        return ok().put("data", JSONObject.NULL);
    }
}
