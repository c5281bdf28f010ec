/*
 * Drives the main screen's drawer, rating banner and night-mode offer under Robolectric, and
 * asserts the dialogs, started intents and stored preferences that each action leaves. Helpers pin
 * the wall-clock hour by swapping the default time zone, read the text of the shared message
 * popup, and select a drawer item and then return the next started intent. The default zone is
 * saved for each test instance and restored after each test, so hour() never leaks into another
 * test.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandfrenchbible.R;

import org.junit.After;
import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

import app.bible.reader.AppPreferences;
import app.data.ui.MessagePopupHelper;
import host.AppStart;

public class MainActivityPagesTest extends AppTestBase {
    /**
     * Captured when the instance is built, before any hour() call, so tearDown can put the JVM's
     * zone back.
     */
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Sets the clock's zone so that it is now the given hour of the day. */
    static void hour(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The double modulo keeps the offset in 0..23 even when the wanted hour is below the UTC
        // hour. For hour 12 at 20:00 UTC, (12-20)%24 is -8, adding 24 gives 16, and %24 leaves 16.
        int offset = ((hour - utc) % 24 + 24) % 24;
        // Offsets above 12 are written as a negative zone so the ID stays between GMT-11 and
        // GMT+12. An offset of 16 becomes GMT-8, which is 12:00 when UTC is 20:00.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset > 12 ? "-" + (24 - offset) : "+" + offset)));
    }

    static String popupMessage() {
        // Reads the message_title view of the popup that MessagePopupHelper holds in its static
        // field.
        return ((TextView) MessagePopupHelper.popupDialog.getView().findViewById(R.id.message_title)).getText().toString();
    }

    static Intent opened(MainActivity main, int item) throws InterruptedException {
        // Calls the listener directly instead of tapping the drawer, then idles so any dialog or
        // activity start that the item queues has run before the next started intent is taken.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(item));
        AppStart.idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theDrawerSendsFeedbackShowsAboutSharesAndOpensThePrivacyAndHelpPages() throws Exception {
        // Noon keeps this run away from the 22:00 case, in which the home screen offers dark mode.
        hour(12);
        MainActivity main = (MainActivity) AppStart.launch(null);
        opened(main, R.id.nav_feedback);
        View feedback = main.feedbackDialog.getView();
        assertTrue(main.feedbackDialog.getDialog().getWindow().getDecorView().getWidth() > 0.8 * main.getWindow().getDecorView().getWidth());
        ((EditText) feedback.findViewById(R.id.feedbackName)).setText("Abena Tester");
        feedback.findViewById(R.id.sendFeedBack).performClick();
        AppStart.idle();
        // Only the name is filled in, so sending is refused with the all-fields-required popup.
        assertEquals(main.getString(R.string.all_fields_required), popupMessage());
        ((EditText) feedback.findViewById(R.id.feedbackNumber)).setText("0201112222");
        ((EditText) feedback.findViewById(R.id.feedbackContent)).setText("Please add more reading plans.");
        feedback.findViewById(R.id.sendFeedBack).performClick();
        AppStart.idle();
        assertEquals(main.getString(R.string.thank_you_for_reaching_us), popupMessage());
        // After a complete send, the thanks popup shows and the feedback dialog is no longer
        // added.
        assertFalse(main.feedbackDialog.isAdded());

        opened(main, R.id.nav_about);
        View about = main.aboutDialog.getView();
        assertTrue(((TextView) about.findViewById(R.id.description)).getText().toString().startsWith("A two-language Bible reader"));
        about.findViewById(R.id.appShare).performClick();
        // The share button starts a chooser, and the real share intent is inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + main.getPackageName()));
        about.findViewById(R.id.openPlayStore).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        // Opening the store page also records the app as rated under RatingsPreferenceKey.
        assertEquals("Yes", AppPreferences.getInstance().getString("RatingsPreferenceKey"));

        main.findViewById(R.id.action_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(main.getString(R.string.privacy_policy_link) + "?package_name=" + main.getPackageName(),
                opened(main, R.id.privacy_policy).getDataString());
        assertEquals("https://bible-app.example/apps/bible/help_bible?package_name=" + main.getPackageName(),
                opened(main, R.id.nav_help).getDataString());
    }

    @Test
    public void theRatingPromptComesEveryFifthLaunchUntilTheAppIsRated() throws Exception {
        hour(12);
        // The first five launches of a fresh test keep the rating banner hidden, and the sixth
        // shows it.
        for (int launch = 1; launch <= 5; launch++) {
            assertEquals(View.GONE, ((MainActivity) AppStart.launch(null)).ratingRoot.getVisibility());
        }
        MainActivity main = (MainActivity) AppStart.launch(null);
        assertEquals(View.VISIBLE, main.ratingRoot.getVisibility());
        main.laterButton.performClick();
        assertEquals(View.GONE, main.ratingRoot.getVisibility());
        // Forcing the stored launch counter to 10 makes the next launch show the prompt again, so
        // the rate button can be tapped.
        AppPreferences.getInstance().putInt("NumberOfAppLaunchePrefKey", 10);
        main = (MainActivity) AppStart.launch(null);
        main.rateAppButton.performClick();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        AppPreferences.getInstance().putInt("NumberOfAppLaunchePrefKey", 15);
        // Even with a count of 15, the banner stays hidden once the app has been rated.
        assertEquals(View.GONE, ((MainActivity) AppStart.launch(null)).ratingRoot.getVisibility());
    }

    @Test
    public void atNightTheHomeScreenOffersDarkModeUntilToldNotTo() throws Exception {
        hour(22);
        MainActivity main = (MainActivity) AppStart.launch(null);
        View offer = main.nightModeDialog.getView();
        // Choosing no and then switching stores "false", and the toolbar keeps colorPrimary.
        offer.findViewById(R.id.no_default).performClick();
        offer.findViewById(R.id.switch_mode).performClick();
        assertEquals("false", AppPreferences.getInstance().getString("darkModeKey"));
        assertFalse(Constants.isDarkModeEnabled);
        assertEquals(main.getResources().getColor(R.color.colorPrimary), ((ColorDrawable) main.toolbar.getBackground()).getColor());

        main = (MainActivity) AppStart.launch(null);
        offer = main.nightModeDialog.getView();
        offer.findViewById(R.id.yes_default).performClick();
        // Yes together with do-not-show-again stores "true" and turns the toolbar to toolbarLight.
        offer.findViewById(R.id.do_not_show_again).performClick();
        offer.findViewById(R.id.switch_mode).performClick();
        assertEquals("true", AppPreferences.getInstance().getString("darkModeKey"));
        assertEquals(main.getResources().getColor(R.color.toolbarLight), ((ColorDrawable) main.toolbar.getBackground()).getColor());

        // Dark mode is reset by hand in both the preference and the static flag. With
        // do-not-show-again stored, the next night launch creates no offer dialog at all.
        AppPreferences.getInstance().putString("darkModeKey", "false");
        Constants.isDarkModeEnabled = false;
        assertNull(((MainActivity) AppStart.launch(null)).nightModeDialog);
    }
}
