/*
 * Walks the quiz dashboard for a player whose profile, coins and keys are written straight into
 * the "settings" preferences before the home screen starts. The test reads the wallet, level,
 * prize and profile texts and the rules panel. It then changes the language and the background
 * sound and checks that both are saved to preferences. Next it buys keys with coins until the
 * coins run short and taps the ad button. Last, a second dashboard opened from the same intent
 * must keep the saved choices and hide the rules panel.
 */
package com.pelvatro.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;

import com.pelvatro.AppTestBase;
import com.pelvatro.MainActivity;
import com.pelvatro.superenglishandfrenchbible.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.AppStart;

public class GameDashboardTest extends AppTestBase {

    @Test
    public void aPlayerSeesTheWalletProfileSettingsAndRulesAndBuysKeysWithCoins() throws Exception {
        // The profile is one JSON string under user_data_key, with coins and keys as separate
        // ints; commit writes synchronously, so the dashboard reads them at once.
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
        settings.edit().putString("user_data_key", new JSONObject().put("name", "Kofi Boateng").put("email", "kofi@example.org")
                .put("mobile", "201234567").put("title", "Elder").put("country", "Ghana").put("assembly", "Hill Street")
                .put("gender", "Male").put("user_uid", "user-9").put("church", "Living Water Assembly").put("photo", "")
                .put("player_id", "p1").toString()).putInt("game_coins", 15).putInt("game_keys", 2).commit();

        MainActivity main = (MainActivity) AppStart.launch(null);
        main.findViewById(R.id.play_quiz).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent the home button started is replayed through Robolectric, so the dashboard
        // gets the same extras a real launch would.
        GameDashboardActivity dashboard = Robolectric.buildActivity(GameDashboardActivity.class, intent).setup().get();
        AppStart.idle();

        assertEquals("15 coins", dashboard.coinsText.getText().toString());
        assertEquals("2 keys", dashboard.keysText.getText().toString());
        assertEquals("1 of 10", dashboard.levelText.getText().toString());
        assertEquals("50 coins", dashboard.playAndWinText.getText().toString());
        assertEquals("Kofi Boateng", dashboard.userNameText.getText().toString());
        assertEquals("Elder", dashboard.userTitleText.getText().toString());
        // The details line holds only a comma and the country.
        assertEquals(", Ghana", dashboard.userDetailsText.getText().toString());
        assertEquals(View.VISIBLE, dashboard.rulesPanel.getVisibility());
        assertTrue(dashboard.rulesText.getText().toString().startsWith("How the quiz works"));

        assertEquals(2, dashboard.languageGroup.getChildCount());
        ((RadioButton) dashboard.languageGroup.getChildAt(1)).setChecked(true);
        assertEquals("fr", settings.getString("game_language_settings", ""));
        dashboard.backgroundSoundSwitch.setChecked(false);
        assertFalse(settings.getBoolean("background_sound", true));

        dashboard.findViewById(R.id.buy_keys_content).performClick();
        // One purchase trades 10 coins for 10 keys, so 15 coins and 2 keys become 5 and 12.
        assertEquals("5 coins", dashboard.coinsText.getText().toString());
        assertEquals("12 keys", dashboard.keysText.getText().toString());
        // With only 5 coins left, the second purchase is refused with a toast and the key count
        // stays at 12.
        dashboard.findViewById(R.id.buy_keys_content).performClick();
        assertEquals(dashboard.getString(R.string.insufficient_coins), ShadowToast.getTextOfLatestToast());
        assertEquals("12 keys", dashboard.keysText.getText().toString());

        dashboard.findViewById(R.id.watch_ad).performClick();
        AppStart.idle();
        // The ad tap only shows the please-wait toast here and leaves the ad preview hidden.
        assertEquals(dashboard.getString(R.string.please_wait), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dashboard.adPreviewLayout.getVisibility());

        GameDashboardActivity again = Robolectric.buildActivity(GameDashboardActivity.class, intent).setup().get();
        AppStart.idle();
        // The rules panel is gone on the second opening, so it is shown only the first time.
        assertEquals(View.GONE, again.rulesPanel.getVisibility());
        assertTrue(((RadioButton) again.languageGroup.getChildAt(1)).isChecked());
        assertFalse(again.backgroundSoundSwitch.isChecked());
    }
}
