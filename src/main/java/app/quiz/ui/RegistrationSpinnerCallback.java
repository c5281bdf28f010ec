/*
 * Builds the spinner list from the data array, one model per entry with a required name and an
 * optional code. The list is bound even when the request reports failure, giving an empty spinner.
 * Failure of the request itself changes nothing.
 */
package app.quiz.ui;

import com.pelvatro.dataModels.ListSpinnerModel;
import com.pelvatro.quiz.RegistrationActivity;

import com.android.volley.VolleyError;

import app.bible.reader.ApiCallback;
import app.reader.adapters.PlayerListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener that binds the fetched title list to RegistrationActivity's
 * spinner and preselects the entry matching the current user.
 */
public class RegistrationSpinnerCallback implements ApiCallback {
    public final RegistrationActivity activity;
    public RegistrationSpinnerCallback(RegistrationActivity activity) { this.activity = activity; }

    @Override public void onFailure(VolleyError error) { }

    @Override
    public void onSuccess(JSONObject response) {
        ArrayList<ListSpinnerModel> titles = new ArrayList<>();
        try {
            // A false or missing status skips parsing but still binds an empty list below.
            if (response.has("status") && response.getBoolean("status")) {
                JSONArray data = response.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    // Name uses getString and throws if missing; code uses optString and never
                    // throws.
                    titles.add(new ListSpinnerModel(obj.getString("name"), obj.optString("code")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Entries parsed before a JSON error are kept. For example, a bad third entry leaves two
        // titles.
        activity.titles = titles;
        activity.titleSpinner.setAdapter(new PlayerListAdapter(activity, activity.titles));
        if (activity.user != null) {
            for (int i = 0; i < activity.titles.size(); i++) {
                // The first title equal to the user's title, ignoring case, is selected; with no
                // match the spinner keeps its default selection.
                if (activity.titles.get(i).title.equalsIgnoreCase(activity.user.title)) {
                    activity.titleSpinner.setSelection(i);
                    break;
                }
            }
        }
    }
}
