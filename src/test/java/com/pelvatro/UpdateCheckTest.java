/*
 * Checks what the app does with the answer from a local server whose data folder can be swapped
 * per test. serverData copies the stub data folder, overrides top-level keys of its app.json and
 * points the system property app.server.data at the copy. tearDown clears that property after
 * every test. One test reads the stored answer and follows the winner card to a full-screen
 * picture. The other registers a player whose number the server marks unverified, applies a served
 * text update to the Bible database, and then, with a newer version announced, lands on the update
 * screen.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatro.activities.WinnerDetailsActivity;
import com.pelvatro.quiz.CountryPicker;
import com.pelvatro.quiz.QuizPlayTest;
import com.pelvatro.superenglishandfrenchbible.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import app.bible.data.BibleDatabase;
import app.bible.reader.AppPreferences;
import common.utils.AppUtils;
import host.AppStart;
import server.UsersController;

public class UpdateCheckTest extends AppTestBase {

    @After
    public void tearDown() {
        // Clearing the property after each test sends the server back to its default data folder.
        System.clearProperty("app.server.data");
    }

    /**
     * Points the server at a copy of its data folder (setting app.server.data) whose app.json has
     * the given keys changed.
     */
    static void serverData(JSONObject changes) throws Exception {
        // Each call makes a fresh temporary folder, so the stub folder under stubs/server/data is
        // only read.
        File folder = Files.createTempDirectory("server-data").toFile();
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
        }
        File appFile = new File(folder, "app.json");
        JSONObject app = new JSONObject(new String(Files.readAllBytes(appFile.toPath()), StandardCharsets.UTF_8));
        // Each key in changes replaces the same top-level key of app.json, or is added if absent.
        // Values are put as given, including arrays.
        for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            app.put(key, changes.get(key));
        }
        Files.write(appFile.toPath(), app.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("app.server.data", folder.getPath());
    }

    @Test
    public void theServersAnswerIsKeptAndItsWinnerCardOpensThePictureFullScreen() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch(null);
        AppPreferences prefs = AppPreferences.getInstance();
        // After launch, the server's app fields are found in AppPreferences as strings, with
        // game_languages held as JSON array text.
        assertTrue(prefs.getString("about_us").startsWith("A two-language Bible reader"));
        assertEquals("50 coins", prefs.getString("play_and_win_amount"));
        assertEquals("fr", new JSONArray(prefs.getString("game_languages")).getJSONObject(1).getString("code"));
        assertEquals(View.VISIBLE, main.winnerLayout.getVisibility());
        assertEquals("Quiz player of the month", main.winnerTitle.getText().toString());

        main.winnerLayout.performClick();
        // next follows the activity the click started. The winner picture then opens the image
        // viewer, whose image_url extra is a base64 PNG data URI that ends up as a drawable after
        // idling.
        WinnerDetailsActivity details = next(main, WinnerDetailsActivity.class);
        details.findViewById(R.id.winner_img).performClick();
        ImageViewerActivity viewer = next(details, ImageViewerActivity.class);
        AppStart.idle();
        assertTrue(viewer.getIntent().getStringExtra("image_url").startsWith("data:image/png;base64,"));
        assertNotNull(((ImageView) viewer.findViewById(R.id.image_view)).getDrawable());
    }

    @Test
    public void anUnverifiedPlayerIsAskedToVerifyAndANewerVersionOpensWhatIsNew() throws Exception {
        String phone = "0241234999";
        // A pin is requested first so that UsersController.pin can supply the code registerUser
        // checks. The returned data object is stored under user_data_key as the signed-in user.
        QuizPlayTest.post("users@requestForPin", new JSONObject().put("phone", phone));
        AppPreferences.getInstance().putString("user_data_key", QuizPlayTest.post("users@registerUser", new JSONObject()
                .put("name", "Yaw Tester").put("mobile", phone).put("pin", UsersController.pin(phone)).put("title", "Brother")
                .put("gender", "Male").put("country", "Ghana").put("player_id", AppUtils.getPlayerId())).getJSONObject("data").toString());
        // The server now lists this phone as unverified and serves version 12, a what's-new
        // message and one SQL text update for John 3:16.
        serverData(new JSONObject().put("latest_version", 12).put("whats_new", "Daily verses come in the evening too.")
                .put("unverified_numbers", new JSONArray().put(phone))
                .put("text_updates", new JSONArray().put("UPDATE niv_english SET verse='Fixed text.' WHERE book='John' AND chapternum=3 AND versenum=16")));

        MainActivity main = (MainActivity) AppStart.launch(null);
        // The verify dialog opens on launch. Its positive button leads to the country picker, and
        // by then the served update has rewritten the verse.
        AlertDialog verify = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.verify_account_by_mobile), shadowOf(verify).getTitle().toString());
        verify.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        next(main, CountryPicker.class);
        assertEquals("Fixed text.", DatabaseUtils.stringForQuery(BibleDatabase.getInstance(main).getDatabase(),
                "SELECT verse FROM niv_english WHERE book='John' AND chapternum=3 AND versenum=16", null));

        // The server is given only the version and message this time, and the launch then opens
        // the update screen showing whats_new.
        serverData(new JSONObject().put("latest_version", 12).put("whats_new", "Daily verses come in the evening too."));
        AppUpdateActivity update = (AppUpdateActivity) AppStart.launch(null);
        assertEquals("Daily verses come in the evening too.", ((TextView) update.findViewById(R.id.update_message)).getText().toString());
        update.findViewById(R.id.update_button).performClick();
        assertEquals("market://details?id=" + update.getPackageName(), shadowOf(update).getNextStartedActivity().getDataString());
    }
}
