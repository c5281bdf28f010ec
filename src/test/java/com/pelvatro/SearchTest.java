/*
 * Covers the book filter driven by typed and spoken words, spoken and form-based passage lookups,
 * the verse-field parsing of the Bible database, and the deep keyword search. Spoken input is
 * faked by registering a recognizer activity with the shadow package manager and feeding a result
 * intent back to the activity that started it. Helpers flatten books to English titles and verses
 * to numbers so results compare as plain lists. A 600 ms looper advance lets posted work run
 * before the assertions.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.Book;
import com.pelvatro.superenglishandfrenchbible.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bible.data.BibleDatabase;
import host.AppStart;

public class SearchTest extends AppTestBase {

    static void idle() {
        // Moves the main looper's clock forward by 600 ms and runs everything posted within that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static List<String> titles(List<Book> books) {
        List<String> titles = new ArrayList<>();
        for (Book book : books) titles.add(book.bookTitleEnglish);
        return titles;
    }

    static List<Integer> verseNumbers(List<BibleTextModel> verses) {
        List<Integer> numbers = new ArrayList<>();
        for (BibleTextModel verse : verses) numbers.add(verse.verseNumber);
        return numbers;
    }

    /** Says the phrases to the recognizer that the voice item starts. */
    static void speak(MainActivity main, String... phrases) {
        // Triggers the voice menu item, takes the intent it started for a result, and answers with
        // RESULT_OK and the phrases as EXTRA_RESULTS, in the given order.
        main.toolbar.getMenu().performIdentifierAction(R.id.action_voice, 0);
        Intent recognizer = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(recognizer, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrases))));
    }

    static MainActivity homeWithRecognizer() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch(null);
        // Without an activity that resolves ACTION_RECOGNIZE_SPEECH, the voice item reports that
        // voice is unsupported, as the first test shows. This entry makes the intent resolve, and
        // its package and class names only need to be filled in.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "speech.example";
        info.activityInfo.name = "Recognizer";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
        return main;
    }

    @Test
    public void typedAndSpokenWordsFilterTheBookListOfTheShownTab() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch(null);
        // No recognizer is registered on this launch, so the voice item shows the unsupported
        // popup instead of starting anything.
        main.toolbar.getMenu().performIdentifierAction(R.id.action_voice, 0);
        idle();
        assertEquals(main.getString(R.string.phone_voice_unsupported), MainActivityPagesTest.popupMessage());

        main.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        EditText box = MainActivity.searchView.findViewById(R.id.searchTextView);
        box.setText("kings");
        // Firing the search editor action applies the filter, and the lowercase "kings" matches
        // both "1 Kings" and "2 Kings".
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("1 Kings", "2 Kings"), titles(main.allBooksFragment.filteredBooks));

        main = homeWithRecognizer();
        // The filter applies to the fragment of the tab on screen, here tab 1, whose list is the
        // Old Testament one.
        main.viewPager.setCurrentItem(1);
        // Neither phrase is a book title, yet the result is Numbers, so spoken words are matched
        // against sound-alike names as well as titles.
        speak(main, "memory", "sommer ray");
        assertEquals(Arrays.asList("Numbers"), titles(main.oldTestamentFragment.filteredBooks));
        main.viewPager.setCurrentItem(0);
        speak(main, "1 John");
        assertEquals(Arrays.asList("1 John"), titles(main.allBooksFragment.filteredBooks));
    }

    @Test
    public void eachSpokenNameOfTheClueTableFindsItsOwnBook() throws Exception {
        MainActivity main = homeWithRecognizer();
        speak(main, "ahenfo edikan");
        assertEquals(Arrays.asList("1 Kings"), titles(main.allBooksFragment.filteredBooks));
        // Four phrases give four books, and the filtered list holds them in its own order rather
        // than the spoken order: "colossal" was said first, yet 1 Chronicles comes first.
        speak(main, "colossal", "im 48 us men", "filaman", "yuda");
        assertEquals(Arrays.asList("1 Chronicles", "Colossians", "Philemon", "Jude"), titles(main.allBooksFragment.filteredBooks));
    }

    @Test
    public void aSpokenReferenceOpensThatPassage() throws Exception {
        MainActivity main = homeWithRecognizer();
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_search));
        idle();
        // The drawer's search form is opened and cancelled before speaking, so the spoken
        // reference is handled with that dialog closed.
        main.searchDialog.getView().findViewById(R.id.cancelButton).performClick();
        speak(main, "John 3:16");
        BibleReader reader = next(main, BibleReader.class);
        // The progress dialog is no longer showing once the reader has started.
        assertFalse(main.progressHelper.progressDialog.isShowing());
        assertEquals(Arrays.asList(16), verseNumbers(reader.presenter.secondaryTexts));
        // "second" is taken as 2. With no verse given, the reader opens 2 Kings and its verses are
        // 1 to 4.
        speak(main, "second Kings 4");
        reader = next(main, BibleReader.class);
        assertEquals("2 Kings", reader.bookEnglish);
        assertEquals(Arrays.asList(1, 2, 3, 4), verseNumbers(reader.presenter.secondaryTexts));
    }

    @Test
    public void theDrawerFormOpensTheChosenVersesOrSaysTheVerseFieldIsWrong() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch(null);
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_search));
        idle();
        View form = main.searchDialog.getView();
        // With the form untouched the verse field is empty, and searching gives the invalid-verse
        // popup.
        form.findViewById(R.id.searchButton).performClick();
        idle();
        assertEquals(main.getString(R.string.invalid_verse_or_verses), MainActivityPagesTest.popupMessage());
        form.findViewById(R.id.newTestament).performClick();
        Spinner books = form.findViewById(R.id.books);
        Spinner chapters = form.findViewById(R.id.chapters);
        idle();
        // Picking the New Testament selects its first book, labelled with its English and French
        // names joined by " | ", and that book has 28 chapters.
        assertEquals("Matthew | Matthieu", books.getSelectedItem());
        assertEquals(28, chapters.getCount());
        // Index 3 of the New Testament books is John, which has 21 chapters. Chapter index 2 is
        // then chosen before the verse list "1,4".
        books.setSelection(3);
        idle();
        assertEquals(21, chapters.getCount());
        chapters.setSelection(2);
        ((EditText) form.findViewById(R.id.verses)).setText("1,4");
        form.findViewById(R.id.searchButton).performClick();
        idle();
        BibleReader reader = next(main, BibleReader.class);
        assertEquals("John", reader.bookEnglish);
        assertEquals(Arrays.asList(1, 4), verseNumbers(reader.presenter.secondaryTexts));
        // Both language panes receive the same verse list.
        assertEquals(Arrays.asList(1, 4), verseNumbers(reader.presenter.primaryTexts));
    }

    @Test
    public void theVerseFieldTakesOneVerseARangeOrAListOfTheChapter() {
        BibleDatabase bible = BibleDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The last argument is the verse field. A single number, an a-b range and a comma list
        // each give those verses, and words or a verse past the end of the chapter leave isFound
        // false.
        assertEquals(Arrays.asList(16), verseNumbers(bible.queryVerses("niv_english", "John", 3, "16").bibleTextModels));
        assertEquals(Arrays.asList(3, 4, 5), verseNumbers(bible.queryVerses("niv_french", "John", 3, "3-5").bibleTextModels));
        assertEquals(Arrays.asList(1, 4), verseNumbers(bible.queryVerses("kjv_english", "John", 3, "1,4").bibleTextModels));
        assertFalse(bible.queryVerses("niv_english", "John", 3, "sixteen").isFound);
        assertFalse(bible.queryVerses("niv_english", "John", 3, "40").isFound);
    }

    @Test
    public void aResultsReferenceWithADashButNoColonLeavesTheScreenOpen() {
        // The chapter extra "3-4" has a dash but no colon, and the results screen must still open
        // rather than finish.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResults.class)
                .putExtra("book", "John").putExtra("chapter", "3-4");
        assertFalse(Robolectric.buildActivity(SearchResults.class, intent).setup().get().isFinishing());
    }

    @Test
    public void deepSearchListsTheMatchingVersesAndATapOpensTheReaderThere() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch(null);
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_deep_search));
        idle();
        View form = main.deepSearchDialog.getView();
        form.findViewById(R.id.searchButton).performClick();
        idle();
        assertEquals(main.getString(R.string.enter_a_keyword), MainActivityPagesTest.popupMessage());
        ((EditText) form.findViewById(R.id.keyWord)).setText("monde");
        form.findViewById(R.id.newTestament).performClick();
        form.findViewById(R.id.searchInFrench).performClick();
        // The keyword "monde" is searched in the New Testament with French chosen, so the rows
        // show French book names.
        form.findViewById(R.id.searchButton).performClick();
        DeepSearchResults results = next(main, DeepSearchResults.class);
        AppStart.idle();
        RecyclerView list = results.recyclerView;
        // Three verses match. Each row shows the book and a chapter:verse label, which is trimmed
        // before it is compared.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Jean", ((TextView) list.getChildAt(0).findViewById(R.id.book)).getText().toString());
        assertEquals("3:16", ((TextView) list.getChildAt(0).findViewById(R.id.quot)).getText().toString().trim());
        assertEquals("3:17", ((TextView) list.getChildAt(2).findViewById(R.id.quot)).getText().toString().trim());
        // Tapping the third match, 3:17, opens the reader on John. After idling, the last visible
        // position of its verse list is 6.
        list.getChildAt(2).findViewById(R.id.deepSearchRoot).performClick();
        BibleReader reader = next(results, BibleReader.class);
        assertEquals("John", reader.bookEnglish);
        idle();
        assertEquals(6, ((LinearLayoutManager) reader.presenter.secondaryList.getLayoutManager()).findLastVisibleItemPosition());
    }
}
