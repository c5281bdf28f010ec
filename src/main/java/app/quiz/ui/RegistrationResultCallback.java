/*
 * Dismisses the progress dialog on either outcome. A response lacking status or data is ignored
 * silently.
 */
package app.quiz.ui;

import android.content.SharedPreferences;

import com.pelvatro.quiz.RegistrationActivity;

import com.android.volley.VolleyError;

import app.bible.reader.ApiCallback;
import app.bible.reader.AppPreferences;

import common.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for the registration response: on success it stores the
 * returned user data and continues, otherwise it shows the server's
 * error message.
 */
public class RegistrationResultCallback implements ApiCallback {
    public final RegistrationActivity activity;
    public RegistrationResultCallback(RegistrationActivity activity) { this.activity = activity; }

    @Override public void onFailure(VolleyError error) {
        // A network failure only closes the dialog and gives the user no message.
        activity.progressDialog.dismiss();
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.progressDialog.dismiss();
        if (response.has("status") && response.has("data")) {
            try {
                if (response.getBoolean("status")) {
                    AppUtils.logFBEvent(activity, "Account Registration");
                    String userData = response.getJSONObject("data").toString();
                    // The data object is stored as its JSON text; apply updates memory at once and
                    // writes to disk later.
                    SharedPreferences.Editor editor = AppPreferences.prefs.edit();
                    editor.putString("user_data_key", userData);
                    editor.apply();
                    RegistrationActivity.resetAndGoToMain(activity);
                } else {
                    // If error_message is missing, getString throws and no toast appears.
                    AppUtils.showToast(activity, response.getString("error_message"));
                }
            } catch (JSONException e) { e.printStackTrace(); }
        }
    }
}
