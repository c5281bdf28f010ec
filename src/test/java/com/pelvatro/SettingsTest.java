/*
 * Drives the settings screen end to end. It seeds a referer code and a registered user, checks the
 * defaults, changes every choice, then switches the language, which makes the app exit and leaves
 * an alarm behind. The exit is caught by a security manager that is installed only around the
 * final idle rounds, and the default locale is restored after each test. Relaunching the home
 * screen, a reader and settings again shows that the choices were stored in AppPreferences and
 * read back.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelvatro.dataModels.Constants;
import com.pelvatro.quiz.QuizPlayTest;
import com.pelvatro.superenglishandfrenchbible.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.util.Locale;

import app.bible.reader.AppPreferences;
import host.AppStart;

public class SettingsTest extends AppTestBase {
    /**
     * Default locale captured when the test instance is made, before the language choice below can
     * change it.
     */
    final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        // Restores that locale so later tests run in the original default locale even after the
        // switch to French.
        Locale.setDefault(locale);
    }

    /** Runs the main looper until the app calls System.exit, which is refused and returned. */
    static String idleUntilExit() throws Exception {
        // checkPermission is left empty so every other check passes; only checkExit throws,
        // turning System.exit into a SecurityException whose message carries the status, e.g.
        // "exit 0".
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Two looper rounds are run. If neither reaches System.exit, fail throws an
            // AssertionError, which this catch does not take, and the return null only satisfies
            // the compiler.
            AppStart.idle();
            AppStart.idle();
            fail("the app did not exit");
            return null;
        } catch (SecurityException e) {
            return e.getMessage();
        } finally {
            // Removing the manager in finally lets later code exit normally, whether or not the
            // exit was reached.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void eachChoiceIsKeptAndTheReaderAndHomeScreenFollowIt() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        // The referer code is stored before launch so the copy button can be checked against the
        // clipboard.
        prefs.putBoolean("old_audio_referrer_enabled", true);
        prefs.putString("referer_code_key", "KOFI-22");
        QuizPlayTest.register("Kofi Tester", "0241110000", "Brother", true);
        Settings settings = (Settings) AppStart.launch("settings");
        // Defaults before any change: both languages, light theme, morning and evening verses, and
        // Modern English.
        assertTrue(settings.displayBothRadio.isChecked());
        assertTrue(settings.lightModeRadio.isChecked());
        assertTrue(settings.dailyVerseMorningAndEveningRadio.isChecked());
        assertEquals("Modern English", settings.versionText.getText().toString());

        settings.displayEnglishOnlyRadio.performClick();
        settings.darkModeRadio.performClick();
        RadioGroup versions = settings.findViewById(R.id.english_versions);
        ((RadioButton) versions.getChildAt(1)).performClick();
        // Picking the second version radio updates the label at once.
        assertEquals("Classic English", settings.versionText.getText().toString());
        settings.fontSizeSeekBar.setProgress(22);
        settings.quizSoundSwitch.setChecked(false);
        settings.dailyVerseEveningRadio.performClick();
        settings.findViewById(R.id.update_daily_verse_btn).performClick();
        settings.findViewById(R.id.copy_referer_code_btn).performClick();
        // One idle round lets posted work finish before the results are read. Progress 22 shows as
        // 88% with a preview size of 22, the sound switch off is stored, and the evening-only
        // choice is stored as 2.
        AppStart.idle();
        assertEquals("88%", settings.fontSizeText.getText().toString());
        assertEquals(22f, settings.fontPreviewText.getTextSize(), 0.1f);
        assertFalse(prefs.isBackgroundSoundOn());
        assertEquals(2, prefs.getInt("daily_verse_notification_timezone"));
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("KOFI-22", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        RadioGroup languages = settings.findViewById(R.id.default_language_settings);
        ((RadioButton) languages.getChildAt(1)).performClick();
        // Confirming the language dialog ends in System.exit with status 0, and the next scheduled
        // alarm's pending intent targets SplashScreen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("exit 0", idleUntilExit());
        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        assertEquals(SplashScreen.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());

        // Clears the static dark mode flag before relaunch, so the toolbar is expected in its
        // light color.
        Constants.isDarkModeEnabled = false;
        MainActivity main = (MainActivity) AppStart.launch(null);
        assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Bible anglais et français", main.getTitle().toString());
        assertEquals(main.getResources().getColor(R.color.toolbarLight), ((ColorDrawable) main.toolbar.getBackground()).getColor());
        // After the switch, the reader titles the chapter in French. With English only chosen, the
        // primary list is hidden and the secondary list holds the English text at size 22.
        BibleReader reader = BibleReaderTest.reader("John", "Jean", 3);
        assertEquals("Jean 3", reader.getTitle().toString());
        assertEquals(View.GONE, reader.presenter.primaryList.getVisibility());
        assertEquals(22f, BibleReaderTest.verse(reader.presenter.secondaryList, 0).getTextSize(), 0.1f);
        assertTrue(BibleReaderTest.verse(reader.presenter.secondaryList, 0).getText().toString().startsWith("Nicodemus was"));

        // A fresh settings screen reads every stored choice back.
        Settings again = (Settings) AppStart.launch("settings");
        assertTrue(again.displayEnglishOnlyRadio.isChecked());
        assertTrue(again.dailyVerseEveningRadio.isChecked());
        assertFalse(again.quizSoundSwitch.isChecked());
        assertEquals(22, again.fontSizeSeekBar.getProgress());
        assertEquals("Classic English", again.versionText.getText().toString());
        RadioGroup versionsAgain = again.findViewById(R.id.english_versions);
        ((RadioButton) versionsAgain.getChildAt(0)).performClick();
        // Choosing the first version unchecks the second, as the radio group keeps a single
        // choice.
        assertFalse(((RadioButton) versionsAgain.getChildAt(1)).isChecked());
        assertEquals("Modern English", again.versionText.getText().toString());
        assertEquals("français", again.selectedLanguageText.getText().toString());
    }
}
