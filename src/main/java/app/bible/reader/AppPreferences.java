/*
 * Stores settings and cached user data in the private SharedPreferences file named settings,
 * reached through one lazily created instance. getInstance must be called before any instance
 * method, since it alone fills the static prefs field those methods read. Readers fall back to
 * fixed defaults for absent keys, and the JSON readers catch parse errors. Writers use apply,
 * which updates memory at once and writes to disk in the background.
 */
package app.bible.reader;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.ReferrerActivatedUserInfo;
import com.pelvatro.quiz.models.QuizWinner;
import com.pelvatro.quiz.models.User;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {
    public static AppPreferences instance;
    public static SharedPreferences prefs;

    /**
     * Builds a User from a JSON string. Every top-level key read here must exist, since getString
     * throws on a missing key. That exception is caught, so the caller then gets a partly filled
     * User rather than null. Only text that fails to parse as a JSON object, such as the empty
     * string, yields null.
     */
    public static User parseUser(String textData) {
        User user = null;
        try {
            JSONObject object = new JSONObject(textData);
            user = new User();
            user = new User();
            user.name = object.getString("name");
            user.email = object.getString("email");
            user.mobile = object.getString("mobile");
            user.title = object.getString("title");
            user.country = object.getString("country");
            user.assembly = object.getString("assembly");
            user.gender = object.getString("gender");
            user.uid = object.getString("user_uid");
            user.churchName = object.getString("church");
            user.photo = object.getString("photo");

            user.churchName = object.getString("church");
            user.playerId = object.getString("player_id");

            //COUNTRY_INFO
            if (object.has("country_info") && !object.isNull("country_info")) {
                // The nested country fields are optional: they are filled only when country_info
                // exists and is not JSON null, and otherwise keep their initial values.
                JSONObject countryInfoObject = object.getJSONObject("country_info");

                user.countryName = countryInfoObject.getString("COUNTRY_NAME");
                user.countryUid = countryInfoObject.getString("COUNTRY_UID");
                user.countryFlag = countryInfoObject.getString("COUNTRY_FLAG");
                user.countryCallingCode = countryInfoObject.getString("COUNTRY_CALLING_CODE");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }

    public static AppPreferences getInstance() {
        // This check is not synchronized. The instance and prefs are created on the first call
        // only, and later calls reuse the same preferences file.
        if (instance == null) {
            instance = new AppPreferences();
            prefs = MyApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
        }

        return instance;
    }

    public void removeKey(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Absent keys read as false here, as true in getFlagDefaultTrue, as 0 in getInt and as an
     * empty string in getString.
     */
    public boolean getFlag(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getFlagDefaultTrue(String key) {
        return prefs.getBoolean(key, true);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public boolean isBackgroundSoundOn() {
        return prefs.getBoolean("background_sound", true);
    }

    // Referrer Activated User
    public ReferrerActivatedUserInfo getReferrerActivatedUser() {
        ReferrerActivatedUserInfo info = null;
        try {
            // With nothing stored, getString returns an empty string, which JSONObject rejects, so
            // this returns null; a missing field instead leaves a partly filled object.
            JSONObject object = new JSONObject(getString("referrer_activited_by_code"));
            info = new ReferrerActivatedUserInfo();
            info.name = object.getString("name");
            info.uid = object.getString("user_uid");
            info.photo = object.getString("photo");
            info.title = object.getString("title");
            info.assembly = object.getString("assembly");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    // Sample Answers
    public String getSampleAnswers() {
        // Round-trips the stored text through JSONArray so valid data comes back in compact form.
        // Text that is not a JSON array is returned unchanged, and an absent key yields [].
        String data = prefs.getString("sample_answers", "[]");
        try {
            // Parse
            JSONArray array = new JSONArray(data);
            data = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    // Sample Questions
    public String getSampleQuestions() {
        // Same round-trip as getSampleAnswers, on the sample_questions key.
        String data = prefs.getString("sample_questions", "[]");
        try {
            // Parse
            JSONArray array = new JSONArray(data);
            data = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    // User
    public User getUser() {
        // Returns null when no user has been saved, because the empty default fails to parse in
        // parseUser.
        return AppPreferences.parseUser(prefs.getString("user_data_key", ""));
    }

    public QuizWinner getQuizWinner() {
        QuizWinner winner = null;
        try {
            Gson gson = new Gson();
            // Gson yields null for the empty default. Malformed JSON throws an exception that is
            // caught, so callers must handle a null winner in both cases.
            winner = gson.fromJson(prefs.getString("quiz_winner_key", ""), new TypeToken<QuizWinner>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return winner;
    }

    public void setBackgroundSound(boolean isOn) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("background_sound", isOn);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }


    public void setSampleAnswers(String answers) {
        // Stored as given without checking; getSampleAnswers normalizes it on read.
        putString("sample_answers", answers);
    }

    public void setSampleQuestions(String questions) {
        putString("sample_questions", questions);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
