/*
 * Sends a check-update request with device details and app version, then applies the server's
 * reply. Text updates are run against the Bible database on a separate thread. Feature flags and
 * values go into preferences. A verification prompt, if requested, stops further handling.
 * Otherwise the quiz winner is stored and refreshed, and if the server's version number is higher
 * than the installed versionCode, the update screen opens with the "whats_new" text. Network
 * failures are ignored.
 */
package app.data;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.pelvatro.AppUpdateActivity;
import com.pelvatro.MainActivity;

import app.bible.data.BibleDatabase;
import app.bible.reader.ApiCallback;
import app.data.util.StringUtils;

import common.utils.AppUtils;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCheckTask implements Runnable {

    public final MainActivity activity;

    public UpdateCheckTask(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        // The request has the shape {"action": ..., "data": {...}}.
        JSONObject request = new JSONObject();
        try {
            request.put("action", "notifications@checkUpdate");
            JSONObject data = new JSONObject();
            data.put("player_id", AppUtils.getPlayerId());
            // app_version starts at 1 and stays 1 only if the package lookup below fails.
            data.put("app_version", 1);
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // This avoids repeating the maker when the model already starts with it. For example,
            // maker "Maker" and model "Maker Z1" gives a capitalized "Maker Z1"; maker "Maker" and
            // model "Z1" gives "Maker Z1".
            if (model.startsWith(manufacturer)) {
                data.put("device_name", StringUtils.capitalizeSentences(model));
            } else {
                data.put("device_name", StringUtils.capitalizeSentences(manufacturer) + " " + model);
            }
            data.put("environment", "release");
            request.put("data", data);
            try {
                // packageInfo is saved on the activity because onSuccess needs it for the version
                // comparison.
                activity.packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                // data is already inside request, so this put still changes what is sent.
                data.put("app_version", 11);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is sent even if building it threw, carrying whatever fields were set before
        // the exception.
        AppUtils.sendRequest(request, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                try {
                    if (response.has("text_updates")) {
                        BibleDatabase bibleDb = activity.bibleDb;
                        JSONArray textUpdates = response.getJSONArray("text_updates");
                        // The database is opened here, before the worker thread starts running
                        // statements against it.
                        if (!bibleDb.database.isOpen()) {
                            bibleDb.open();
                        }
                        new Thread(() -> bibleDb.runSqlStatements(textUpdates)).start();
                    }
                    if (response.has("enable_app_open_ad"))
                        activity.prefs.putBoolean("enable_app_open_ad", response.getBoolean("enable_app_open_ad"));
                    // The server key "enable_mupob_mediation" is stored under the preference name
                    // "enable_mopup_mediation"; code that reads it must use the stored name.
                    if (response.has("enable_mupob_mediation"))
                        activity.prefs.putBoolean("enable_mopup_mediation", response.getBoolean("enable_mupob_mediation"));

                    if (response.has("about_us"))
                        activity.prefs.putString("about_us", response.getString("about_us"));

                    if (response.has("use_mopub_network"))
                        activity.prefs.putBoolean("use_mopub_network", response.getBoolean("use_mopub_network"));

                    if (response.has("play_and_win_amount"))
                        activity.prefs.putString("play_and_win_amount", response.getString("play_and_win_amount"));

                    // isNull guards against a JSON null, which getInt would reject.
                    if (response.has("user_game_level") && !response.isNull("user_game_level"))
                        activity.prefs.putInt("game_level", response.getInt("user_game_level"));

                    if (response.has("game_languages") && !response.isNull("game_languages"))
                        activity.prefs.putString("game_languages", response.getJSONArray("game_languages").toString());

                    // A verification prompt returns early. The quiz winner, the refresh and the
                    // update check below are then skipped for this reply.
                    if (response.has("present_account_verification") && response.getBoolean("present_account_verification")) {
                        new Handler(Looper.getMainLooper()).post(() -> MainActivity.showVerifyDialog(activity));
                        return;
                    }

                    // An absent or null winner is stored as an empty string, so any earlier winner
                    // is cleared.
                    if (response.has("quiz_winner") && !response.isNull("quiz_winner")) {
                        activity.prefs.putString("quiz_winner_key", response.getJSONObject("quiz_winner").toString());
                    } else {
                        activity.prefs.putString("quiz_winner_key", "");
                    }
                    MainActivity.refreshWinner(activity);

                    if (activity.packageInfo != null && response.has("data")) {
                        int version = response.getInt("data");
                        // Only a strictly higher server version opens the update screen; an equal
                        // or lower one does nothing.
                        if (version > activity.packageInfo.versionCode)
                            new Handler(Looper.getMainLooper()).post(() -> {
                                try {
                                    Intent intent = new Intent(activity, AppUpdateActivity.class);
                                    // A missing "whats_new" is caught inside the posted runnable,
                                    // and the screen is then not opened.
                                    intent.putExtra("message", response.getString("whats_new"));
                                    activity.startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
            }
        });
    }
}
