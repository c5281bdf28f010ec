// Stands in for the app's server, which is not available: a small working replacement on this machine.
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The "notifications" controller. checkUpdate answers with the app settings of data/app.json
 * (latest version and what is new, ad and quiz flags, quiz languages, the quiz winner) and
 * remembers each device that asked, by player id.
 */
public class NotificationsController extends Controller {
    final Map<String, JSONObject> devices = new HashMap<>();

    @Override
    public JSONObject handle(String method, JSONObject data) throws JSONException {
        if (method.equals("checkUpdate")) {
            return checkUpdate(data);
        }
        return null;
    }

    private JSONObject checkUpdate(JSONObject data) throws JSONException {
        devices.put(data.optString("player_id"), data);
        JSONObject app = readData("app.json");
        JSONObject answer = new JSONObject();
        answer.put("status", true);
        for (String key : new String[]{"enable_app_open_ad", "enable_mupob_mediation", "use_mopub_network",
                "about_us", "play_and_win_amount", "game_languages", "quiz_winner", "whats_new"}) {
            answer.put(key, app.get(key));
        }
        answer.put("present_account_verification", false);
        answer.put("data", app.getInt("latest_version"));
        return answer;
    }
}
