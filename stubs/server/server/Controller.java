// Stands in for the app's server, which is not available: a small working replacement on this machine.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * One controller of the server, e.g. "feedback" for "feedback@saveComment". It keeps what it has
 * been sent in its own fields for as long as the server runs.
 */
public abstract class Controller {

    /**
     * The answer to controller@method with the request's data, or null when the method is unknown.
     */
    public JSONObject handle(String method, JSONObject data) throws JSONException {
        return null;
    }

    /** The answer {"status":true}, to which the method adds what it answers. */
    static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", true);
    }

    /** The error answer for the first of the keys that data lacks or leaves blank, or null. */
    static JSONObject missing(JSONObject data, String... keys) {
        for (String key : keys) {
            if (data.optString(key).trim().isEmpty()) {
                return AppServer.error("missing " + key);
            }
        }
        return null;
    }

    /** The first of the rows whose key has that value, or null. */
    static JSONObject findRow(JSONArray rows, String key, String value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(key).equals(value)) return rows.getJSONObject(i);
        }
        return null;
    }

    /**
     * A JSON file from the server's data folder (System property app.server.data, default
     * stubs/server/data).
     */
    static JSONObject readData(String name) throws JSONException {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("app.server.data", "stubs/server/data"), name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new JSONException("cannot read " + name + ": " + e);
        }
    }
}
