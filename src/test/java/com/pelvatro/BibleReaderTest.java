/*
 * Exercises the reading screen under Robolectric. It covers the path from the book list to the
 * chapter grid to the reader, the two-column layout and its display-mode setting, verse selection
 * for sharing and bookmarking, cross-reference links with comments sent to the test server, and
 * word meanings. Readers are either built from an intent like the one the chapter screen sends, or
 * followed from a started-activity intent with next. The row, verse and dialogView helpers run the
 * main looper before looking views up, since the recycler only binds laid-out positions and
 * dialogs appear through posted transactions. The download tests reuse these helpers.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ActionMode;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandfrenchbible.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.bible.data.DatabaseHelper;
import app.bible.reader.AppPreferences;
import app.fragments.BookmarksFragment;
import app.fragments.BookmarksTest;
import host.AppStart;
import server.AppServer;

public class BibleReaderTest extends AppTestBase {

    /**
     * Removes the preference keys these tests set, so a version, dark-mode or display-mode value
     * stored by one test is unset for the next.
     */
    @After
    public void tearDown() {
        for (String key : new String[]{"versionDefault", "darkModeKey", "booksettings"}) {
            AppPreferences.getInstance().removeKey(key);
        }
    }

    /** The reader as Chapters opens it. */
    static BibleReader reader(String english, String french, int chapter) {
        // French and English titles go under the keys named Twi and English. The tests below read
        // French from the primary list and English from the secondary one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BibleReader.class)
                .putExtra(Constants.bookTitleEnglishKey, english).putExtra(Constants.bookTitleTwiKey, french)
                .putExtra(Constants.bookChapterKey, chapter);
        return Robolectric.buildActivity(BibleReader.class, intent).setup().get();
    }

    static View row(RecyclerView list, int position) {
        // Scrolls first and then lets 100 ms of main-looper time pass, so the row is laid out and
        // bound. findViewHolderForAdapterPosition returns null for a position that is not laid
        // out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static TextView verse(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.englishText);
    }

    static View dialogView(Activity activity) {
        // Idles first because the dialog fragment is added by a posted transaction. It is then
        // looked up by the tag "dialog".
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("dialog")).getView();
    }

    @Test
    public void aBookOpensItsChaptersAndAChapterOpensBesideTheDefaultVersion() throws Exception {
        // The value stored under versionDefault shows up below as the 22 px verse text size, and
        // the dark-mode flag as the dark-mode text colour.
        AppPreferences.getInstance().putString("versionDefault", "22");
        AppPreferences.getInstance().putString("darkModeKey", "true");
        MainActivity main = (MainActivity) AppStart.launch(null);
        // Position 42 in the book list opens a book whose chapter grid has 21 entries.
        row(main.allBooksFragment.booksRecycler, 42).performClick();
        Chapters chapters = next(main, Chapters.class);
        assertEquals(21, chapters.chapterAdapter.getItemCount());
        EditText box = chapters.searchView.findViewById(R.id.searchTextView);
        // a layout of the grid that comes before anything posted has run shows the search's chapters
        RecyclerView grid = chapters.chaptersRecycler;
        // Binding row 0 first gives the grid its size. The grid is then measured at exactly that
        // width and height and laid out by hand, so the check sees the adapter's state without
        // running posted work.
        row(grid, 0);
        box.setText("12");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        grid.requestLayout();
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        assertEquals(1, grid.getChildCount());
        assertEquals("12", ((TextView) grid.getChildAt(0).findViewById(R.id.chapterNumber)).getText().toString());
        // The search matches digits anywhere in the number: "12" leaves one chapter, and "3"
        // leaves chapters 3 and 13 of the 21.
        box.setText("3");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.idle();
        assertEquals(Arrays.asList(3, 13), chapters.filteredChapters);
        row(chapters.chaptersRecycler, 0).findViewById(R.id.chapterViewRoot).performClick();
        BibleReader reader = next(chapters, BibleReader.class);
        // Opening chapter 3 puts French in the primary column and English in the secondary one.
        TextView french = verse(reader.presenter.primaryList, 0);
        TextView english = verse(reader.presenter.secondaryList, 0);
        assertTrue(french.getText().toString().startsWith("Il y avait un pharisien"));
        assertTrue(english.getText().toString().startsWith("There was a Pharisee"));
        assertEquals(22f, english.getTextSize(), 0.1f);
        assertEquals(reader.getResources().getColor(R.color.darkModeTwiTextColor), english.getCurrentTextColor());
        // the Classic English tab puts that version beside the default one
        ((View) reader.presenter.referenceViews.get(2)).performClick();
        assertTrue(verse(reader.presenter.primaryList, 0).getText().toString().startsWith("Nicodemus was a Pharisee"));
        // scrolling the default version's column scrolls the other with it
        reader.presenter.secondaryList.scrollBy(0, 60);
        assertEquals(60, reader.presenter.primaryList.computeVerticalScrollOffset());
    }

    @Test
    public void displayModeShowsOneLanguageOnly() throws Exception {
        // The display-mode strings "English Only" and "Twi Only" hide the primary or the secondary
        // list. A fresh reader is built after each change because the setting is applied when the
        // reader is created.
        AppPreferences.getInstance().putString("booksettings", "English Only");
        BibleReader reader = reader("John", "Jean", 3);
        assertEquals(View.GONE, reader.presenter.primaryList.getVisibility());
        assertEquals(View.VISIBLE, reader.presenter.secondaryList.getVisibility());
        AppPreferences.getInstance().putString("booksettings", "Twi Only");
        reader = reader("John", "Jean", 3);
        assertEquals(View.VISIBLE, reader.presenter.primaryList.getVisibility());
        assertEquals(View.GONE, reader.presenter.secondaryList.getVisibility());
    }

    @Test
    public void selectedVersesAreSharedAndBookmarkedInAColourThatTheBookmarksTabCanChange() throws Exception {
        BibleReader reader = reader("John", "Jean", 3);
        RecyclerView english = reader.presenter.secondaryList;
        // Positions 2 and 0 are verses 3 and 1, pressed in that order. The shared text lists them
        // as "John 3:1,3", so verses are sorted, not kept in the order they were tapped.
        verse(english, 2).performLongClick();
        verse(english, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is held in a static field of BibleReader; the share item only shows once verses
        // are selected.
        assertTrue(BibleReader.menu.findItem(R.id.action_share_verses).isVisible());
        shadowOf(reader).clickMenuItem(R.id.action_share_verses);
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("John 3:1,3\n1. There was a Pharisee"));

        // Positions 3 and 4 are bookmarked in colour 2. Both columns then draw those verses in
        // that colour, not just the list where they were pressed.
        verse(english, 3).performLongClick();
        verse(english, 4).performLongClick();
        shadowOf(reader).clickMenuItem(R.id.action_bookmark_verses);
        dialogView(reader).findViewById(R.id.bookmark_colour_2).performClick();
        int colour2 = MyApplication.getBackgroundColor(reader.getResources(), "2");
        assertEquals(colour2, verse(english, 4).getCurrentTextColor());
        assertEquals(colour2, verse(reader.presenter.primaryList, 3).getCurrentTextColor());

        // The tab lists the one new bookmark. Opening it returns to a reader where choosing colour
        // 4 recolours the verses and changes the stored bookMarkColor to "4".
        MainActivity main = (MainActivity) AppStart.launch("bookmarks");
        BookmarksFragment bookmarks = BookmarksTest.bookmarks(main);
        AppStart.idle();
        assertEquals(1, bookmarks.adapter.getItemCount());
        bookmarks.bookmarksRecycler.getChildAt(0).performClick();
        reader = next(main, BibleReader.class);
        shadowOf(reader).clickMenuItem(R.id.action_bookmark_verses);
        dialogView(reader).findViewById(R.id.bookmark_colour_4).performClick();
        assertEquals(MyApplication.getBackgroundColor(reader.getResources(), "4"),
                verse(reader.presenter.secondaryList, 3).getCurrentTextColor());
        assertEquals("4", DatabaseUtils.stringForQuery(new DatabaseHelper(reader).getReadableDatabase(),
                "SELECT bookMarkColor FROM my_bookmarks", null));
    }

    @SuppressWarnings("unchecked")
    /** The comments the server stand-in has kept. */
    static List<JSONObject> serverFeedback() throws Exception {
        // Reads the server's private static controllers map by reflection and takes the
        // cross-references controller. The result is that controller's own feedback field value,
        // so each call sees the entries posted so far.
        Field controllers = AppServer.class.getDeclaredField("controllers");
        controllers.setAccessible(true);
        Object controller = ((Map<String, Object>) controllers.get(null)).get("biblecrossreferences");
        Field feedback = controller.getClass().getDeclaredField("feedback");
        feedback.setAccessible(true);
        return (List<JSONObject>) feedback.get(controller);
    }

    @Test
    public void theReferenceLinkShowsTheReferencedVersesInBothLanguagesAndTakesAComment() throws Exception {
        BibleReader reader = reader("John", "Jean", 3);
        // The first clickable span in this verse's text is the reference link. Calling its onClick
        // opens the dialog directly, with no touch event.
        TextView verse16 = verse(reader.presenter.secondaryList, 5);
        Spanned text = (Spanned) verse16.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(verse16);
        View dialog = dialogView(reader);
        assertEquals("John 3:16 ~ Refs", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        RecyclerView local = dialog.findViewById(R.id.local_recyclerview);
        RecyclerView foreign = dialog.findViewById(R.id.foreign_recyclerview);
        assertEquals(2, local.getAdapter().getItemCount());
        assertTrue(verse(foreign, 1).getText().toString().startsWith("nothing high in the sky"));
        // Sending an empty comment only shows a toast. After a real comment is sent and the post
        // has idled, the server holds one entry with the referenced book and the comment, and the
        // box is cleared.
        dialog.findViewById(R.id.send_button).performClick();
        assertEquals(reader.getString(R.string.pls_enter_something), ShadowToast.getTextOfLatestToast());
        EditText comment = dialog.findViewById(R.id.ref_comment);
        comment.setText("This link helps.");
        dialog.findViewById(R.id.send_button).performClick();
        AppStart.idle();
        assertEquals(1, serverFeedback().size());
        assertEquals("Romans", serverFeedback().get(0).getString("reference_book"));
        assertEquals("This link helps.", serverFeedback().get(0).getString("comment"));
        assertEquals("", comment.getText().toString());
    }

    /** Selects the word in the verse the way a long press on it does. */
    static void select(TextView verse, String word) {
        // Selects the first, case-sensitive occurrence of the word. The floating action mode is
        // then started with the verse's own selection callback, which is what reacts to the
        // selection.
        String text = verse.getText().toString();
        verse.requestFocus();
        Selection.setSelection((Spannable) verse.getText(), text.indexOf(word), text.indexOf(word) + word.length());
        verse.startActionMode(verse.getCustomSelectionActionModeCallback(), ActionMode.TYPE_FLOATING);
    }

    @Test
    public void aSelectedWordShowsItsMeaningFromTheLocalTableOrElseFromTheServer() throws Exception {
        // A local row for "Sheep" is inserted before the reader opens.
        ContentValues word = new ContentValues();
        word.put("word", "Sheep");
        word.put("desc", "A farm animal kept for its wool.");
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("super_bile_dictionary", null, word);
        BibleReader reader = reader("Psalms", "Psaumes", 23);
        View row = row(reader.presenter.secondaryList, 0);
        TextView meaning = row.findViewById(R.id.word_meaning);
        // The lower-case "sheep" still shows the stored word "Sheep", so the local lookup ignores
        // case. "shepherd" is not in the local table, so its meaning arrives from the server after
        // idling. "Lord" yields the not-found text.
        select(row.findViewById(R.id.englishText), "sheep");
        AppStart.idle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.dictionary_content).getVisibility());
        assertEquals("Sheep", ((TextView) row.findViewById(R.id.word)).getText().toString());
        assertEquals("A farm animal kept for its wool.", meaning.getText().toString());
        select(row.findViewById(R.id.englishText), "shepherd");
        AppStart.idle();
        assertTrue(meaning.getText().toString().startsWith("A person whose work is to keep a flock"));
        select(row.findViewById(R.id.englishText), "Lord");
        AppStart.idle();
        assertEquals(reader.getString(R.string.reader_word_meaning_not_found), meaning.getText().toString());
    }
}
