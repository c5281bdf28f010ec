/*
 * Starts the app from its launcher and from its extra entry points, and checks which screen each
 * one lands on. The first test writes an unviewed notification row straight into the app database
 * before launch. It then checks the home screen's four tabs, the book count of each list, the
 * drawer items, the floating menu and the notification banner. The second test checks that each
 * named entry opens its own screen.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import com.pelvatro.superenglishandfrenchbible.R;

import org.junit.Test;

import app.bible.data.DatabaseHelper;
import host.AppStart;

public class StartTest extends AppTestBase {

    @Test
    public void theLauncherLandsOnTheHomeScreenWithItsBookListsDrawerAndBanner() throws Exception {
        // An unviewed row (viewed 0) in app_notifications is what the banner is expected to show.
        ContentValues row = new ContentValues();
        row.put("code", "n1");
        row.put("title", "Verse of the day");
        row.put("description", "A new reading plan is ready.");
        row.put("viewed", 0);
        new DatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication())
                .getWritableDatabase().insert("app_notifications", null, row);

        Activity screen = AppStart.launch(null);

        assertTrue(screen instanceof MainActivity);
        MainActivity main = (MainActivity) screen;
        assertEquals(4, main.tabLayout.getTabCount());
        // 66 books in all and 39 in the old testament list. The new testament count of 27 is read
        // only after paging to index 2 and idling the looper.
        assertEquals(66, main.allBooksFragment.booksAdapter.getItemCount());
        assertEquals(39, main.oldTestamentFragment.filteredBooks.size());
        main.viewPager.setCurrentItem(2);
        AppStart.idle();
        assertEquals(27, main.newTestamentFragment.booksAdapter.getItemCount());
        assertTrue(main.navigationView.getMenu().findItem(R.id.nav_search).isVisible());
        assertTrue(main.navigationView.getMenu().findItem(R.id.nav_settings).isVisible());
        assertTrue(MainActivity.fabMenu.getChildCount() > 0);
        assertEquals(View.VISIBLE, main.notificationContainer.getVisibility());
        assertEquals("Verse of the day", ((TextView) main.findViewById(R.id.notification_title)).getText().toString());
    }

    @Test
    public void goToExtrasOpenTheirScreens() throws Exception {
        // The bookmarks entry opens the home screen on its fourth page, index 3.
        MainActivity main = (MainActivity) AppStart.launch("bookmarks");
        assertEquals(3, main.viewPager.getCurrentItem());
        assertTrue(AppStart.launch("notes") instanceof NotesLists);
        assertTrue(AppStart.launch("voice") instanceof VoiceNotesLists);
        assertTrue(AppStart.launch("settings") instanceof Settings);
    }
}
