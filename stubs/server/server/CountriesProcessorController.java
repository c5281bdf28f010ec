// Stands in for the app's server, which is not available: a small working replacement on this machine.
package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "countriesprocessor" controller. getCountries gives the countries of data/countries.json
 * ({COUNTRY_UID, COUNTRY_NAME, COUNTRY_CODE, COUNTRY_CALLING_CODE, COUNTRY_FLAG}).
 */
public class CountriesProcessorController extends Controller {

    @Override
    public JSONObject handle(String method, JSONObject data) throws JSONException {
        if (method.equals("getCountries")) {
            return ok().put("data", readData("countries.json").getJSONArray("countries"));
        }
        return null;
    }
}
