package common.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OSDeviceState;
import com.onesignal.OneSignal;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.FileBase64Task;
import com.pelvatro.dataModels.InstallFinishedRunnable;
import com.pelvatro.dataModels.OnFileBase64Listener;
import com.pelvatro.dataModels.OnInstallFinished;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.quiz.models.Church;
import com.pelvatro.quiz.models.Country;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandfrenchbible.R;

import app.ads.NativeAdListener;
import app.ads.QuietAdListener;
import app.bible.data.BibleDatabase;
import app.bible.reader.ApiCallback;
import app.bible.reader.AppPreferences;
import app.data.lang.GameItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's shared helpers: server requests, messages, language, ads and analytics, quiz list
 * parsing, media, files and the audio install.
 */
public class AppUtils {

    /**
     * Colours of the book boxes in the book list, picked at random per row.
     */
    public static final int[] bookColors = {
            R.color.book_1, R.color.book_2, R.color.book_3, R.color.book_4, R.color.book_5,
            R.color.book_6, R.color.book_7, R.color.book_8, R.color.book_9, R.color.book_10,
            R.color.book_11, R.color.book_12, R.color.book_13, R.color.book_14, R.color.book_15,
            R.color.book_16, R.color.book_17, R.color.book_18, R.color.book_19
    };

    /**
     * One queue for the whole process, created at first use by getRequestQueue.
     */
    private static RequestQueue requestQueue;

    /**
     * The app's one Volley queue, made on the application context at first use.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        // Synchronized, so two threads asking at once cannot build two queues. The application
        // context keeps the queue from holding an activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * POSTs the {"action", "data"} body to the server; the answer reaches the callback (which may
     * be null) on the main thread.
     */
    public static void sendRequest(JSONObject body, ApiCallback callback) {
        // SyncAllUpService calls this from its worker thread; the callback still runs on the main
        // thread.
        send(Request.Method.POST, Constants.getApiUrl(), body, callback);
    }

    /**
     * GETs the server address followed by the query, e.g. "?action=bible@getBooks".
     */
    public static void sendGetRequest(String query, ApiCallback callback) {
        send(Request.Method.GET, Constants.getApiUrl() + query, null, callback);
    }

    private static void send(int method, String url, JSONObject body, ApiCallback callback) {
        getRequestQueue(MyApplication.getAppContext()).add(new JsonObjectRequest(method, url, body,
                response -> {
                    // A null callback drops the answer, as deleteFromServer does.
                    if (callback != null) callback.onSuccess(response);
                },
                error -> {
                    if (callback != null) callback.onFailure(error);
                }));
    }

    /**
     * The server's error_message when it answered with an error, else the cause of the failure.
     */
    public static String getErrorMessage(VolleyError error) {
        // Timeouts and lost connections carry no networkResponse and fall through to the
        // exception's message.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                // A body that is not JSON, or JSON without error_message, gives only the status,
                // e.g. "HTTP 500".
                return new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8)).getString("error_message");
            } catch (JSONException e) {
                return "HTTP " + error.networkResponse.statusCode;
            }
        }
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Applies the language chosen in the settings (pref language_settings, a code such as "fr")
     * to the activity's resources.
     */
    public static void setLanguageForApp(Activity activity) {
        String language = AppPreferences.getInstance().getString("language_settings");
        // An empty setting keeps the device language.
        if (language.equals("")) return;
        Locale locale = new Locale(language);
        // The default locale is process-wide, so it also changes number and date formatting
        // elsewhere in the app.
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        // Views already inflated keep their text; only resources loaded afterwards use the new
        // locale.
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * True when the code is the first local language the app offers (Constants.getPackageLanguages).
     */
    public static boolean isLocalMain(String language) {
        // A code that is not local, or an app without a local language, gives false, since
        // equalsIgnoreCase(null) is false.
        return language.equalsIgnoreCase(localLanguage(0));
    }

    /**
     * True when the code is the second local language the app offers; this app offers one only.
     */
    public static boolean isLocalSecondary(String language) {
        return language.equalsIgnoreCase(localLanguage(1));
    }

    /**
     * index counts local items only, in list order. With items [A, B local, C local], index 0
     * gives B and index 1 gives C. Past the last local item the result is null.
     */
    private static String localLanguage(int index) {
        for (GameItem item : Constants.getPackageLanguages()) {
            if (!item.isLocal) continue;
            if (index == 0) return item.code;
            index--;
        }
        return null;
    }

    /**
     * This install's push id, or "" before push messaging has started.
     */
    public static String getPlayerId() {
        OSDeviceState state = OneSignal.getDeviceState();
        // Never null, so callers can send it as is.
        return state != null && state.getUserId() != null ? state.getUserId() : "";
    }

    public static void openBrowserLink(Context context, String url) {
        // Without an app able to open the link, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static Intent getOpenFacebookIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.facebook_page_url)));
    }

    public static void logFBEvent(Context context, String event) {
        AppEventsLogger.newLogger(context).logEvent(event);
    }

    /**
     * Logs an ad event ("clicked", "impression", ...) of one ad kind, with the screen it came from.
     */
    public static void logAdActivity(String event, Class<?> screen, String adKind) {
        Bundle params = new Bundle();
        params.putString("ad_event", event);
        // Only the simple class name is sent, so screens with the same name in different packages
        // are counted together.
        params.putString("screen", screen.getSimpleName());
        FirebaseAnalytics.getInstance(MyApplication.getAppContext()).logEvent(adKind, params);
    }

    /**
     * Loads a native ad for the container; NativeAdListener colours rootView and pads contentView
     * when it loads, and puts a banner in the container when it fails.
     */
    public static void loadNativeAd1(Activity activity, FrameLayout container, View contentView, View rootView, boolean darkMode, boolean needsPadding, OnNativeAdLoaded listener, Class<?> source) {
        // contentView and rootView may be null, as the three short forms below pass them.
        AdLoader adLoader = new AdLoader.Builder(activity, activity.getResources().getString(R.string.native_ad_unit))
                .forNativeAd(listener::onLoad)
                .withAdListener(new NativeAdListener(activity, container, rootView, darkMode, needsPadding, contentView, null, source))
                .build();
        adLoader.loadAd(MyApplication.createAdRequest());
    }

    public static void loadMediumAd1(Activity activity, OnNativeAdLoaded listener, FrameLayout container, Class<?> source) {
        loadNativeAd1(activity, container, null, null, false, false, listener, source);
    }

    public static void loadNativeAdInRecyclerView(Activity activity, OnNativeAdLoaded listener, FrameLayout container, Class<?> source) {
        loadNativeAd1(activity, container, null, null, false, false, listener, source);
    }

    /**
     * For an activity that is itself the OnNativeAdLoaded listener.
     */
    public static void loadNativeAd(Activity activity, FrameLayout container) {
        // The activity must implement OnNativeAdLoaded, or this cast throws ClassCastException.
        loadNativeAd1(activity, container, null, null, false, false, (OnNativeAdLoaded) activity, activity.getClass());
    }

    /**
     * Puts a banner in the container (replacing what it held) and loads it; the caller sets its
     * listener.
     */
    public static AdView loadBannerAd(Activity activity, ViewGroup container) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getResources().getString(R.string.banner_ad_unit));
        // Emptied first, so repeated calls leave one banner rather than a stack of them.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(MyApplication.createAdRequest());
        return adView;
    }

    public static void loadAdView(Activity activity, View container) {
        // The container must be a ViewGroup, or the cast throws.
        loadBannerAd(activity, (ViewGroup) container).setAdListener(new QuietAdListener());
    }

    /**
     * The users in the response's "data" array.
     */
    public static List<User> parseUsers(JSONObject response) {
        ArrayList<User> users = new ArrayList<>();
        // A missing "data" array gives an empty list and a non-object entry is skipped, never an
        // exception. Missing keys become "".
        JSONArray data = response.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject object = data.optJSONObject(i);
            if (object == null) continue;
            User user = new User();
            user.uid = object.optString("user_uid");
            user.name = object.optString("name");
            user.email = object.optString("email");
            user.mobile = object.optString("mobile");
            user.title = object.optString("title");
            user.country = object.optString("country");
            user.assembly = object.optString("assembly");
            user.gender = object.optString("gender");
            user.churchName = object.optString("church");
            user.photo = object.optString("photo");
            user.city = object.optString("city");
            // A record without church_uid gives "" here, not null.
            user.churchUid = object.optString("church_uid");
            user.onlineStatus = object.optString("online_status");
            user.schoolNickname = object.optString("school_nickname");
            user.course = object.optString("course");
            user.level = object.optString("level");
            JSONObject countryInfo = object.optJSONObject("country_info");
            // Without country_info the four country fields keep their empty defaults. playerId is
            // never set here.
            if (countryInfo != null) {
                user.countryName = countryInfo.optString("COUNTRY_NAME");
                user.countryUid = countryInfo.optString("COUNTRY_UID");
                user.countryFlag = countryInfo.optString("COUNTRY_FLAG");
                user.countryCallingCode = countryInfo.optString("COUNTRY_CALLING_CODE");
            }
            users.add(user);
        }
        return users;
    }

    /**
     * The churches in the response's "data" array ({church_uid, name, address, latitude,
     * longitude}).
     */
    public static List<Church> parseChurches(JSONObject response) {
        ArrayList<Church> churches = new ArrayList<>();
        JSONArray data = response.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject object = data.optJSONObject(i);
            if (object == null) continue;
            Church church = new Church();
            church.uid = object.optString("church_uid");
            church.name = object.optString("name");
            church.address = object.optString("address");
            // Missing coordinates become 0. The float cast keeps only about seven significant
            // digits of the double.
            church.latitude = (float) object.optDouble("latitude", 0);
            church.longitude = (float) object.optDouble("longitude", 0);
            churches.add(church);
        }
        return churches;
    }

    /**
     * The countries in the response's "data" array, with the keys of a user's country_info.
     */
    public static List<Country> parseCountries(JSONObject response) {
        ArrayList<Country> countries = new ArrayList<>();
        JSONArray data = response.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject object = data.optJSONObject(i);
            if (object == null) continue;
            // Passed by position as name, uid, code, calling code, flag. All are strings, so
            // swapping two mixes up the fields without any error.
            countries.add(new Country(object.optString("COUNTRY_NAME"), object.optString("COUNTRY_UID"),
                    object.optString("COUNTRY_CODE"), object.optString("COUNTRY_CALLING_CODE"),
                    object.optString("COUNTRY_FLAG")));
        }
        return countries;
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder, int error) {
        // The error drawable also shows when the url fails to load.
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
    }

    /**
     * Plays a short raw sound once and frees the player when it ends.
     */
    public static void playSound(Context context, int rawId) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, rawId);
        // create returns null when the sound cannot be prepared; then nothing plays.
        if (mediaPlayer == null) return;
        // Releasing on completion frees the player without the caller keeping a reference.
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
    }

    /**
     * The verse typeface for a font code: "0" is the system default, any other code the app's own
     * font.
     */
    public static Typeface getTypeface(Context context, String fontCode) {
        // Any code other than "0", including "", picks the app's font.
        return fontCode.equals("0") ? Typeface.DEFAULT : ResourcesCompat.getFont(context, R.font.alatsi_reqular);
    }

    /**
     * Upper-cases the first letter of each word and lower-cases the rest: "SAINT JEAN" becomes
     * "Saint Jean".
     */
    public static String toTitleCase(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            // Only whitespace and '-' start a new word: "JEAN-PAUL" becomes "Jean-Paul", but
            // "O'NEIL" becomes "O'neil". Empty text gives "".
            wordStart = Character.isWhitespace(c) || c == '-';
        }
        return builder.toString();
    }

    public static void convertFileToBase64(File file, OnFileBase64Listener listener) {
        // The file is read and encoded on a new thread, not on the caller's.
        new Thread(new FileBase64Task(file, listener)).start();
    }

    /**
     * The file path (MediaStore "_data" column) of the content the uri and selection name, or null.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = "_data";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            // No match gives null. A provider without the _data column makes getColumnIndexOrThrow
            // throw.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } finally {
            // Closed on every path, including the return inside try and any thrown exception.
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Deletes a synced document ("bookmark", "note" or "voice") from the user's server copy;
     * nobody waits for the answer.
     */
    public static void deleteFromServer(String uid, String userUid, String type) {
        JSONObject body = new JSONObject();
        try {
            body.put("action", "documentsync@deleteDocument");
            JSONObject data = new JSONObject();
            data.put("_uid", uid);
            data.put("user_uid", userUid);
            data.put("type", type);
            body.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fire and forget: a failure is neither retried nor reported.
        sendRequest(body, null);
    }

    /**
     * On a worker thread, writes each row's audio ({book, chapternum, versenum, audio: Base64})
     * to audioRoot/table/book folder/chapter/verse.mp3 and stores that path in the verse's audio
     * column (audio1Url for the English tables, audio2Url otherwise), calling onInsert per row; an
     * existing file is kept unless overwrite is "1". finished(ok) then runs on the main thread.
     */
    public static void installAudio(BibleDatabase database, JSONArray rows, String tableName, String overwrite, String audioRoot, String separator, OnInstallFinished listener) {
        new Thread(() -> {
            // Only these two table names count as English; every other table gets audio2Url.
            boolean english = tableName.equals("niv_english") || tableName.equals("kjv_english");
            String audioField = english ? "audio1Url" : "audio2Url";
            try {
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    String book = row.getString("book");
                    String chapter = row.getString("chapternum");
                    String verse = row.getString("versenum");
                    // E.g. audioRoot "/a", separator "/", table "kjv_english", chapter "3" and
                    // verse "16" give /a/kjv_english/BOOK/3/16.mp3, where BOOK is the book's
                    // folder name.
                    File folder = new File(audioRoot + separator + tableName + separator
                            + Constants.getBookFolderNameFromApi(book, !english) + separator + chapter);
                    folder.mkdirs();
                    File file = new File(folder, verse + ".mp3");
                    // Any overwrite value other than "1" keeps a file already there; its path is
                    // still stored below.
                    if (!file.exists() || overwrite.equals("1")) {
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(Base64.decode(row.getString("audio"), Base64.DEFAULT));
                        out.close();
                    }
                    ContentValues values = new ContentValues();
                    values.put(audioField, file.getAbsolutePath());
                    // Matches verses by book, chapter and verse text. A row matching no verse
                    // updates nothing, and the loop goes on.
                    database.getDatabase().update(tableName, values, "book=? AND chapternum=? AND versenum=?",
                            new String[]{book, chapter, verse});
                    // Runs on the worker thread with the 0-based row index, so a listener that
                    // updates views must post to the main thread itself.
                    listener.onInsert(i);
                }
                new Handler(Looper.getMainLooper()).post(new InstallFinishedRunnable(listener));
            } catch (JSONException | IOException e) {
                e.printStackTrace();
                // Both outcomes reach the listener on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> listener.finished(false));
            }
        }).start();
    }
}
