package app.data;

import com.pelvatro.Settings;
import com.pelvatro.superenglishandfrenchbible.R;

import common.utils.AppUtils;

import app.bible.reader.ApiCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server's reply about daily-verse notification settings. It closes the loading dialog
 * in every case. On a true status it stores the enabled flag and timezone in preferences; on a
 * network failure it shows an error toast.
 */
public class SettingsResponseHandler implements ApiCallback {

    public final Settings settings;

    public SettingsResponseHandler(Settings settings) {

        this.settings = settings;
    }

    @Override
    public void onSuccess(JSONObject response) {
        settings.loadingDialog.dismiss();
        try {
            // Nothing is stored unless "status" is present and true.
            if (response.has("status") && response.getBoolean("status")) {
                settings.preferences.putBoolean("daily_verse_notification_enabled", response.getBoolean("enabled"));
                // The writes happen in order. If "enabled" is missing, nothing is stored; if only
                // "timezone" is missing, the enabled flag is saved without it.
                settings.preferences.putInt("daily_verse_notification_timezone", response.getInt("timezone"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        settings.loadingDialog.dismiss();
        AppUtils.showToast(settings, settings.resources.getString(R.string.error_has_occurred_pls_try_again));
    }
}
