// Stands in for the app's server, which is not available: a small working replacement on this machine.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The "notifications" controller. checkUpdate answers with the app settings of data/app.json
 * (latest version and what is new, ad and quiz flags, quiz languages, the quiz winner) and
 * remembers each device that asked, by player id: a device's first check also gets the
 * text_updates SQL of app.json, and the registered player of that device (by player_id) whose
 * number is listed in unverified_numbers is asked to verify the account. enableDisableDialyVerses
 * keeps each user's daily-verse choice (enable, timezone 1 morning, 2 evening, 3 both).
 * getNotifications lists the challenges sent to user_uid that are still waiting for an answer,
 * newest first. A test may point System property app.server.data at a copy of the data folder
 * with its own app.json before the app asks.
 */
public class NotificationsController extends Controller {
    final Map<String, JSONObject> devices = new HashMap<>();
    final Map<String, JSONObject> dailyVerses = new HashMap<>();

    @Override
    public JSONObject handle(String method, JSONObject data) throws JSONException {
        if (method.equals("checkUpdate")) {
            return checkUpdate(data);
        }
        if (method.equals("enableDisableDialyVerses")) {
            return dailyVerses(data);
        }
        if (method.equals("getNotifications")) {
            return notifications(data.optString("user_uid"));
        }
        return null;
    }

    private JSONObject checkUpdate(JSONObject data) throws JSONException {
        String playerId = data.optString("player_id");
        JSONObject app = readData("app.json");
        JSONObject answer = ok();
        for (String key : new String[]{"enable_app_open_ad", "enable_mupob_mediation", "use_mopub_network",
                "about_us", "play_and_win_amount", "game_languages", "quiz_winner", "whats_new"}) {
            answer.put(key, app.get(key));
        }
        if (!devices.containsKey(playerId)) {
            answer.put("text_updates", app.getJSONArray("text_updates"));
        }
        devices.put(playerId, data);
        boolean unverified = false;
        JSONArray numbers = app.getJSONArray("unverified_numbers");
        for (JSONObject user : UsersController.users().values()) {
            for (int i = 0; i < numbers.length(); i++) {
                if (!playerId.isEmpty() && user.optString("player_id").equals(playerId)
                        && user.optString("mobile").equals(numbers.getString(i))) unverified = true;
            }
        }
        answer.put("present_account_verification", unverified);
        answer.put("data", app.getInt("latest_version"));
        return answer;
    }

    private JSONObject dailyVerses(JSONObject data) throws JSONException {
        int timezone = data.optInt("timezone");
        if (data.optString("user_uid").isEmpty() || timezone < 1 || timezone > 3) {
            return AppServer.error("user_uid and a timezone of 1, 2 or 3 are needed");
        }
        JSONObject choice = new JSONObject().put("enabled", data.optBoolean("enable")).put("timezone", timezone);
        dailyVerses.put(data.getString("user_uid"), choice);
        return new JSONObject(choice.toString()).put("status", true);
    }

    private JSONObject notifications(String user) throws JSONException {
        Map<String, JSONObject> users = UsersController.users();
        JSONArray list = new JSONArray();
        for (int i = ChallengeController.challenges.size() - 1; i >= 0; i--) {
            ChallengeController.Challenge c = ChallengeController.challenges.get(i);
            if (!c.opponent.equals(user) || c.accepted) continue;
            JSONObject challenger = users.get(c.challenger);
            JSONObject country = challenger.optJSONObject("country_info");
            list.put(new JSONObject().put("challenge_id", String.valueOf(c.id)).put("challenge_uid", c.uid)
                    .put("challenger_uid", c.challenger).put("challenge_date", c.date)
                    .put("challenger", new JSONArray().put(new JSONObject().put("user_name", challenger.getString("name"))
                            .put("user_email", "").put("user_uid", c.challenger).put("user_country", challenger.getString("country"))
                            .put("image_url", challenger.getString("photo")).put("gender", challenger.getString("gender"))))
                    .put("user_country", new JSONArray().put(new JSONObject()
                            .put("COUNTRY_NAME", country == null ? challenger.getString("country") : country.getString("COUNTRY_NAME"))
                            .put("COUNTRY_FLAG", country == null ? "" : country.getString("COUNTRY_FLAG")))));
        }
        return ok().put("data", list);
    }
}
