/*
 * Configures the home screen widget through its configure screen and checks the views the widget
 * manager holds for it. setUp clears the widget class's static preference and database fields and
 * creates a fresh widget id. configure picks the version, display and theme and returns the
 * rebuilt views. verse reads the expected text from the Bible database at the reference in the
 * widget's quotation, and tap clicks a widget view and builds each screen started in turn.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.pelvatro.superenglishandfrenchbible.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.bible.data.BibleDatabase;
import host.AppStart;

public class WidgetTest extends AppTestBase {
    AppWidgetManager manager;
    int widgetId;

    @Before
    public void setUp() throws Exception {
        // The static fields on the widget class are reset, so each test starts without values left
        // by an earlier one.
        SuperEnglishAndTwiBibleWidget.preferences = null;
        SuperEnglishAndTwiBibleWidget.bibleDatabase = null;
        manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // Views are rebuilt on each update, so getViewFor returns what the latest configuration
        // produced.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
        widgetId = shadowOf(manager).createWidget(SuperEnglishAndTwiBibleWidget.class, R.layout.super_english_and_twi_bible_widget);
    }

    /** The configure screen as the home screen opens it for the new widget, with the user's choices. */
    View configure(boolean classic, int display, int theme) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperEnglishAndTwiBibleWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        SuperEnglishAndTwiBibleWidgetConfigureActivity screen = Robolectric.buildActivity(
                SuperEnglishAndTwiBibleWidgetConfigureActivity.class, intent).setup().get();
        // A checked switch means the classic version: kjv_english rather than niv_english in the
        // test below.
        screen.versionSwitch.setChecked(classic);
        screen.findViewById(display).performClick();
        screen.findViewById(theme).performClick();
        screen.findViewById(R.id.add_button).performClick();
        // RESULT_OK is checked before the widget views are read.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(manager).getViewFor(widgetId);
    }

    /** The verse of the table at the widget's reference, e.g. "John | Jean 3:16". */
    static String verse(View widget, String table, int side) {
        // The regex splits at " | ", at a space before a chapter:verse pair, and at the colon.
        // "John | Jean 3:16" gives John, Jean, 3, 16, so side 0 picks the English book name and
        // side 1 the French one.
        String[] parts = text(widget, R.id.quotation).split(" \\| | (?=\\d+:)|:");
        // Book, chapter and verse are bound as arguments; only the table name is joined into the
        // SQL.
        return DatabaseUtils.stringForQuery(BibleDatabase.getInstance(widget.getContext()).getDatabase(),
                "SELECT verse FROM " + table + " WHERE book=? AND chapternum=? AND versenum=?",
                new String[]{parts[side], parts[2], parts[3]});
    }

    static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** Taps a widget button and follows the screens it starts; returns the last one. */
    static Activity tap(View widget, int id) throws Exception {
        widget.findViewById(id).performClick();
        // Follows a chain: each built screen may start another, and the loop stops at the first
        // one that starts none. If the click starts nothing, null is returned.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = null;
        for (; next != null; next = shadowOf(activity).getNextStartedActivity()) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            AppStart.idle();
        }
        return activity;
    }

    @Test
    public void theConfiguredWidgetShowsTheChosenVersionBesideTheFrenchVerseAndItsButtonsOpenTheirScreens() throws Exception {
        View widget = configure(false, R.id.displayBoth, R.id.lightMode);
        // With both languages shown, the English side comes from niv_english, the French side from
        // niv_french, the grid is visible and the background is light.
        assertEquals(verse(widget, "niv_english", 0), text(widget, R.id.englishText));
        assertEquals(verse(widget, "niv_french", 1), text(widget, R.id.TwiText));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.gridLayout).getVisibility());
        int light = widget.getResources().getColor(R.color.widget_light_mode);
        assertEquals(light, ((ColorDrawable) widget.findViewById(R.id.root).getBackground()).getColor());

        // The bookmarks button lands on page 3 and the quotation on page 0.
        assertEquals(3, ((MainActivity) tap(widget, R.id.go_to_bookmarks)).viewPager.getCurrentItem());
        assertEquals(0, ((MainActivity) tap(widget, R.id.quotation)).viewPager.getCurrentItem());
        assertEquals(Settings.class, tap(widget, R.id.go_to_settings).getClass());
        assertEquals(NotesLists.class, tap(widget, R.id.go_to_notes).getClass());
        assertEquals(VoiceNotesLists.class, tap(widget, R.id.go_to_voice_note).getClass());
        // Tapping the English text opens a reader whose first verse row contains that text.
        BibleReader reader = (BibleReader) tap(widget, R.id.englishText);
        assertTrue(BibleReaderTest.verse(reader.presenter.secondaryList, 0).getText().toString().contains(text(widget, R.id.englishText)));

        // The same widget id is reconfigured with the classic version, English only and dark
        // theme. The grid is hidden, the single text comes from kjv_english, and the background is
        // no longer the light color.
        widget = configure(true, R.id.displayEnglishOnly, R.id.darkMode);
        assertEquals(View.GONE, widget.findViewById(R.id.gridLayout).getVisibility());
        assertEquals(verse(widget, "kjv_english", 0), text(widget, R.id.one_view_text));
        assertNotEquals(light, ((ColorDrawable) widget.findViewById(R.id.root).getBackground()).getColor());
    }
}
