/*
 * Drives the bookmarks tab end to end under Robolectric. A bookmark row is written through the
 * app's own database helper, the main activity is launched on the bookmarks tab, and the tests
 * click, long-press and confirm rows. They then read the version tables, the my_bookmarks table
 * and the test server back to check the outcome. The static helpers addBookmark, marked and
 * bookmarks are shared with the reader tests, which rely on the same row shape and on finding the
 * fragment among the activity's fragments. After each step that posts work, AppStart.idle is
 * called, because loading, deleting and syncing only land once the loopers are drained.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.pelvatro.AppTestBase;
import com.pelvatro.BibleReader;
import com.pelvatro.MainActivity;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.quiz.CountryPicker;
import com.pelvatro.quiz.QuizPlayTest;
import com.pelvatro.services.SyncAllUpServiceTest;
import com.pelvatro.superenglishandfrenchbible.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.bible.data.BibleDatabase;
import app.bible.data.DatabaseHelper;
import host.AppStart;

public class BookmarksTest extends AppTestBase {

    /** Saves John 3:16-17 in colour 2 as the reader does. */
    public static void addBookmark(String code) {
        // Every column the tab reads is filled, so it can build the quotation line "John | Jean 3
        // : 16-17" from the two book names, chapter and verse text, and tint the icon from colour
        // "2".
        ContentValues values = new ContentValues();
        values.put("bookMarkColor", "2");
        values.put("verseNum", "16-17");
        values.put("title", "John 3:16-17");
        values.put("bookEnglish", "John");
        values.put("bookTwi", "Jean");
        values.put("chapterNum", 3);
        values.put("bookMarkCode", code);
        values.put("dateCreated", "2024-05-01 10:00:00");
        // The helper gets the writable database and the colour again as its own argument. The
        // first test expects this code in two niv_french rows for the two-verse range, so one call
        // writes more than one row.
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        helper.insertBookmark(RuntimeEnvironment.getApplication(), helper.getWritableDatabase(), values, "2");
    }

    /**
     * Counts the rows of one version table that carry the bookmark code. The table name is
     * concatenated into the SQL while the code is bound as an argument, so only fixed table names
     * from these tests are passed.
     */
    static long marked(String table, String code) {
        return DatabaseUtils.longForQuery(BibleDatabase.getInstance(RuntimeEnvironment.getApplication()).getDatabase(),
                "SELECT COUNT(*) FROM " + table + " WHERE bookMarkCode=?", new String[]{code});
    }

    /**
     * Finds the fragment by type among the activity's fragments rather than by tag or id. It fails
     * the test when the bookmarks tab was never attached.
     */
    public static BookmarksFragment bookmarks(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BookmarksFragment) return (BookmarksFragment) fragment;
        }
        throw new AssertionError("no bookmarks tab");
    }

    @Test
    public void theTabListsABookmarkOpensItAndLongPressYesDeletesItsMarksInEveryVersion() throws Exception {
        // The bookmark exists before launch, so the tab's first load already sees it.
        addBookmark("b1");
        assertEquals(2, marked("niv_french", "b1"));
        MainActivity main = (MainActivity) AppStart.launch("bookmarks");
        BookmarksFragment fragment = bookmarks(main);
        AppStart.idle();
        View row = fragment.bookmarksRecycler.getChildAt(0);
        assertEquals("John | Jean 3 : 16-17", ((TextView) row.findViewById(R.id.quot)).getText().toString());
        assertEquals("2024-05-01 10:00:00", ((TextView) row.findViewById(R.id.createdDate)).getText().toString());
        // The icon must carry the colour the app maps "2" to, applied with SRC_ATOP, so the tint
        // keeps the icon's shape.
        int colour = MyApplication.getBackgroundColor(main.getResources(), "2");
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) row.findViewById(R.id.bookmark_icon)).getColorFilter());

        // Tapping a row opens the reader with the verse text "16-17", chapter 3 and the English
        // book title as extras.
        row.performClick();
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(BibleReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("16-17", reader.getStringExtra("verses"));
        assertEquals(3, reader.getIntExtra(Constants.bookChapterKey, 0));
        assertEquals("John", reader.getStringExtra(Constants.bookTitleEnglishKey));

        // The long press opens the confirm dialog, and the idle lets it appear before its yes
        // button is clicked. The second idle after the click drains work that the first one
        // posted.
        row.performLongClick();
        AppStart.idle();
        fragment.confirmDialog.getView().findViewById(R.id.yes).performClick();
        AppStart.idle();
        AppStart.idle();
        assertEquals(0, fragment.adapter.getItemCount());
        assertEquals(View.VISIBLE, fragment.emptyText.getVisibility());
        // Deleting removes the code from both version tables, not only from the one the row was
        // read from.
        assertEquals(0, marked("niv_english", "b1"));
        assertEquals(0, marked("niv_french", "b1"));

        // Back on the tab, the list read again is swapped in only when the rows are told of it.
        addBookmark("b4");
        // Capping the fragment at STARTED and then RESUMED replays onResume on the same view,
        // which makes it read the list again.
        FragmentManager manager = main.getSupportFragmentManager();
        manager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow();
        manager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow();
        // The sleep gives the background read time while the main looper is held. The adapter
        // still reports zero, so the new list is only handed over by main-thread work that the
        // next idle runs.
        Thread.sleep(1000);
        assertEquals(0, fragment.adapter.getItemCount());
        AppStart.idle();
        assertEquals(1, fragment.bookmarksRecycler.getChildCount());
        assertEquals(View.GONE, fragment.emptyText.getVisibility());
    }

    /**
     * Asks the test server for a user's bookmarks through the quiz tests' post helper. The array
     * under "data" holds one object per stored bookmark.
     */
    static JSONArray serverBookmarks(String uid) throws Exception {
        return QuizPlayTest.post("documentsync@getBookmarks", new JSONObject().put("user_uid", uid)).getJSONArray("data");
    }

    @Test
    public void aRegisteredUsersBookmarkIsSyncedOnceAndDeletingCanRemoveTheServerCopy() throws Exception {
        // Registering first gives the tab a user uid to sync the new bookmark under.
        SyncAllUpServiceTest.register("u-ama");
        addBookmark("b2");
        MainActivity main = (MainActivity) AppStart.launch("bookmarks");
        BookmarksFragment fragment = bookmarks(main);
        AppStart.idle();
        // A forced rebind and a second idle give the sync another chance to run. The server must
        // still hold exactly one copy, so repeated binds must not upload the bookmark twice.
        fragment.adapter.notifyDataSetChanged();
        AppStart.idle();
        JSONArray onServer = serverBookmarks("u-ama");
        assertEquals(1, onServer.length());
        SQLiteDatabase data = new DatabaseHelper(main).getReadableDatabase();
        // The local row is tied to the server copy by its _uid, and it must be marked sync_status
        // 1 for this user.
        assertEquals(onServer.getJSONObject(0).getString("_uid"), DatabaseUtils.stringForQuery(data,
                "SELECT _uid FROM my_bookmarks WHERE bookMarkCode='b2' AND sync_status=1 AND user_uid='u-ama'", null));

        View row = fragment.bookmarksRecycler.getChildAt(0);
        row.performLongClick();
        AppStart.idle();
        View dialog = fragment.confirmDialog.getView();
        // For a synced bookmark the confirm dialog shows the extra choice. Checking
        // delete_from_server before yes makes the deletion reach the server as well.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.checkbox_content).getVisibility());
        ((RadioButton) dialog.findViewById(R.id.delete_from_server)).setChecked(true);
        dialog.findViewById(R.id.yes).performClick();
        AppStart.idle();
        AppStart.idle();
        assertEquals(0, serverBookmarks("u-ama").length());
    }

    @Test
    public void anUnregisteredUsersSyncButtonOffersRegistration() throws Exception {
        // No user is registered here, so the tab shows its sync area, and accepting the offered
        // dialog opens the country picker.
        addBookmark("b3");
        MainActivity main = (MainActivity) AppStart.launch("bookmarks");
        AppStart.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.sync_content).getVisibility());
        main.findViewById(R.id.sync_button).performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertEquals(CountryPicker.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
