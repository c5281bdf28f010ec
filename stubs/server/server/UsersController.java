// Stands in for the app's server, which is not available: a small working replacement on this machine.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The "users" controller: the quiz players. requestForPin makes a 6-digit PIN for a number and
 * keeps it (the SMS cannot be sent here, so a test reads it with {@link #pin(String)}); verifyPin
 * tells whether a typed code is that PIN; registerUser stores the
 * player (or, with is_update, changes the one of this device); getSuggestionOponents and
 * searchOpponent list the other players, the made-up ones of data/players.json included;
 * getUsersStatistics counts the challenges both players have played. The players live in static
 * fields that each new controller (one per AppServer.start()) empties.
 */
public class UsersController extends Controller {
    static Map<String, JSONObject> users;
    static Map<String, String> pins;
    private static final Random random = new Random();

    public UsersController() {
        users = null;
        pins = new HashMap<>();
    }

    /**
     * The last PIN made for a phone number (as the app sends it, without the calling code), or
     * null.
     */
    public static String pin(String phone) {
        return pins.get(phone);
    }

    @Override
    public JSONObject handle(String method, JSONObject data) throws JSONException {
        switch (method) {
            case "requestForPin": return requestForPin(data);
            case "verifyPin": return verifyPin(data);
            case "registerUser": return registerUser(data);
            case "getSuggestionOponents": return suggestions(data);
            case "searchOpponent": return search(data);
            case "getUsersStatistics": return statistics(data);
        }
        return null;
    }

    /** All players by uid: the made-up ones first, then those registered. */
    static Map<String, JSONObject> users() throws JSONException {
        if (users == null) {
            users = new LinkedHashMap<>();
            JSONArray players = readData("players.json").getJSONArray("players");
            for (int i = 0; i < players.length(); i++) {
                JSONObject player = players.getJSONObject(i);
                JSONObject church = church(player.getString("church_uid"));
                player.put("church", church.getString("name"))
                        .put("email", "").put("mobile", "").put("player_id", "").put("photo", "")
                        .put("country_info", countryInfo(player.getString("country"), ""));
                users.put(player.getString("user_uid"), player);
            }
        }
        return users;
    }

    private JSONObject requestForPin(JSONObject data) throws JSONException {
        String phone = data.optString("phone").trim();
        if (phone.isEmpty()) {
            return new JSONObject().put("status", false).put("msg", "Enter your phone number.");
        }
        String pin = String.format("%06d", random.nextInt(1000000));
        pins.put(phone, pin);
        JSONObject answer = new JSONObject();
        JSONObject known = byKey("mobile", phone);
        if (known != null) answer.put("recovery_data", known);
        return ok().put("data", answer);
    }

    /** Status true when the code typed in the app is the last PIN made for the number. */
    private JSONObject verifyPin(JSONObject data) throws JSONException {
        String phone = data.optString("phone").trim();
        if (phone.isEmpty() || !data.optString("pin").equals(pins.get(phone))) {
            return refused("The PIN does not match the one sent to this number.");
        }
        return ok();
    }

    /**
     * A new player needs the PIN made for the number; a number already known updates its player
     * (account recovery). With is_update the player is this device's (by player_id), and the keys
     * the app leaves out (mobile, church, an empty photo) keep their values.
     */
    private JSONObject registerUser(JSONObject data) throws JSONException {
        JSONObject user;
        if (data.optBoolean("is_update")) {
            user = byKey("player_id", data.optString("player_id"));
            if (user == null) return refused("There is no account on this device to update.");
        } else {
            String mobile = data.optString("mobile");
            if (mobile.isEmpty() || !data.optString("pin").equals(pins.get(mobile))) {
                return refused("The PIN does not match the one sent to this number.");
            }
            user = byKey("mobile", mobile);
            if (user == null) {
                user = new JSONObject().put("user_uid", "user-" + (users().size() + 1)).put("mobile", mobile)
                        .put("photo", "").put("church", "").put("church_uid", "").put("online_status", "online");
            }
        }
        for (String key : new String[]{"name", "email", "title", "assembly", "country", "gender", "player_id"}) {
            user.put(key, data.optString(key));
        }
        if (data.has("church")) {
            user.put("church_uid", data.getString("church")).put("church", church(data.getString("church")).optString("name"));
        }
        if (!data.optString("photo").isEmpty()) {
            user.put("photo", "data:image/jpeg;base64," + data.getString("photo"));
        }
        user.put("country_info", countryInfo(data.optString("country"), data.optString("calling_code")));
        users().put(user.getString("user_uid"), user);
        return ok().put("data", user);
    }

    private JSONObject refused(String message) throws JSONException {
        return new JSONObject().put("status", false).put("error_message", message).put("data", new JSONObject());
    }

    /** The other players in a new random order, at most limit of them. */
    private JSONObject suggestions(JSONObject data) throws JSONException {
        List<JSONObject> others = others(data.optString("user_uid"), "");
        Collections.shuffle(others, random);
        return list(others.subList(0, Math.min(others.size(), data.optInt("limit", 20))));
    }

    /** The other players whose name holds the given name (any case); all of them without one. */
    private JSONObject search(JSONObject data) throws JSONException {
        return list(others(data.optString("user_uid"), data.optString("name").trim().toLowerCase()));
    }

    private List<JSONObject> others(String userUid, String name) throws JSONException {
        List<JSONObject> others = new ArrayList<>();
        for (JSONObject user : users().values()) {
            if (!user.getString("user_uid").equals(userUid) && user.getString("name").toLowerCase().contains(name)) {
                others.add(user);
            }
        }
        return others;
    }

    /** Players as other players see them: no email, number or device id. */
    private JSONObject list(List<JSONObject> players) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject user : players) {
            data.put(new JSONObject().put("user_uid", user.getString("user_uid")).put("name", user.getString("name"))
                    .put("title", user.getString("title")).put("gender", user.getString("gender"))
                    .put("country", user.getString("country")).put("church", user.getString("church"))
                    .put("assembly", user.getString("assembly")).put("photo", user.getString("photo"))
                    .put("country_info", user.get("country_info")).put("online_status", user.getString("online_status"))
                    .put("school_nickname", user.getString("title")).put("course", user.getString("church"))
                    .put("level", user.getString("country")));
        }
        return ok().put("data", data);
    }

    private JSONObject statistics(JSONObject data) throws JSONException {
        return ok().put("data", new JSONObject()
                .put("me", ChallengeController.statistics(data.optString("user_uid")))
                .put("opponent", ChallengeController.statistics(data.optString("opponent_uid"))));
    }

    /** The last player stored with that value under the key (none for an empty value). */
    private static JSONObject byKey(String key, String value) throws JSONException {
        JSONObject found = null;
        for (JSONObject user : users().values()) {
            if (!value.isEmpty() && user.optString(key).equals(value)) found = user;
        }
        return found;
    }

    /** The church of data/churches.json with that uid, or an empty one. */
    static JSONObject church(String uid) throws JSONException {
        JSONObject church = findRow(readData("churches.json").getJSONArray("churches"), "church_uid", uid);
        return church != null ? church : new JSONObject();
    }

    /** The country of data/countries.json with that name (or else that calling code), or null. */
    static Object countryInfo(String name, String callingCode) throws JSONException {
        JSONArray countries = readData("countries.json").getJSONArray("countries");
        JSONObject country = findRow(countries, "COUNTRY_NAME", name);
        if (country == null) country = findRow(countries, "COUNTRY_CALLING_CODE", callingCode);
        return country != null ? country : JSONObject.NULL;
    }
}
