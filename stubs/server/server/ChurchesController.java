// Stands in for the app's server, which is not available: a small working replacement on this machine.
package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "churches" controller. getTitles gives the titles a player can take ({name, code}) and
 * getChurches the churches a player can belong to ({church_uid, name, address, latitude,
 * longitude}), both from data/churches.json.
 */
public class ChurchesController extends Controller {

    @Override
    public JSONObject handle(String method, JSONObject data) throws JSONException {
        switch (method) {
            case "getTitles":
                return ok().put("data", readData("churches.json").getJSONArray("titles"));
            case "getChurches":
                return ok().put("data", readData("churches.json").getJSONArray("churches"));
        }
        return null;
    }
}
