/*
 * Covers the screens that fetch content into the local database and files: Bible versions,
 * cross-references, section titles, bulk audio and the offline dictionary. Each is driven from the
 * drawer or the reader menu against the test server. Tests follow started-activity intents with
 * next, wait on progress text or visibility with await, and then count rows through count or read
 * the stored files. The press, pull and range helpers reach dialogs and listeners as a user would,
 * using reflection where no view exposes the listener. Failure paths are reached by stopping the
 * server or by setting the app.server.data system property before a request.
 */
package com.pelvatro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.BooksToDownload;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.Versions;
import com.pelvatro.services.DictionaryDownloadService;
import com.pelvatro.superenglishandfrenchbible.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import app.bible.data.BibleDatabase;
import app.bible.data.DatabaseHelper;
import app.bible.reader.AppPreferences;
import com.pelvatro.services.SyncAllUpServiceTest;
import host.AppStart;
import server.AppServer;

public class DownloadsTest extends AppTestBase {

    /**
     * Runs a single-number query on the app's shared database. getInstance opens it anew in each
     * test because the base class closes and clears the instance after every test.
     */
    static long count(String sql) {
        return DatabaseUtils.longForQuery(BibleDatabase.getInstance(RuntimeEnvironment.getApplication()).getDatabase(), sql, null);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog on screen; its listener runs from the main looper. */
    static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list down: the layout calls the refresh listener it was given. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout exposes no getter for its listener, so the private mListener field is
        // read. Calling onRefresh on it runs the same refresh that a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        AppStart.idle();
    }

    static String message(AlertDialog dialog) {
        // Reads the message of a plain AlertDialog through the platform id android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aVersionChosenFromTheDrawerDownloadsPageByPageAndBecomesTheDefaultEnglishVersion() throws Exception {
        // The drawer opens the version list of three. The first version is already on the device
        // and only toasts, while the third asks before downloading, naming its title.
        MainActivity main = (MainActivity) AppStart.launch(null);
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_bible_versions));
        DownloadBibleVersionActivity list = next(main, DownloadBibleVersionActivity.class);
        AppStart.idle();
        assertEquals(3, list.recyclerView.getAdapter().getItemCount());
        BibleReaderTest.row(list.recyclerView, 0).findViewById(R.id.root).performClick();
        assertEquals(list.getString(R.string.cant_re_download), ShadowToast.getTextOfLatestToast());
        BibleReaderTest.row(list.recyclerView, 2).findViewById(R.id.root).performClick();
        assertEquals("Download Plain Reading English to this device?", message(dialog()));
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming starts the download screen, and the test waits until its label starts with
        // "All downloads". Five verses are then in pre_english, and confirming the follow-up
        // dialog makes it the default. A fresh reader shows that version's text in the English
        // column.
        CrossReferenceDownloadActivity download = next(list, CrossReferenceDownloadActivity.class);
        await(() -> download.percentageLabel.getText().toString().startsWith("All downloads"));
        assertEquals(100, download.progressBar.getProgress());
        assertEquals(5, count("SELECT COUNT(*) FROM pre_english"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("pre_english", BibleDatabase.getInstance(main).getDefaultVersion().tablename);
        BibleReader reader = BibleReaderTest.reader("John", "Jean", 3);
        assertTrue(BibleReaderTest.verse(reader.presenter.secondaryList, 0).getText().toString()
                .startsWith("God cared for the people of the world"));

        // The download screen goes back to the main activity. On the reopened list a pull swaps in
        // a new adapter, and the downloaded version now asks about downloading again instead.
        main = next(download, MainActivity.class);
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_bible_versions));
        list = next(main, DownloadBibleVersionActivity.class);
        AppStart.idle();
        RecyclerView.Adapter<?> shown = list.recyclerView.getAdapter();
        pull(list.refreshLayout);
        assertNotSame(shown, list.recyclerView.getAdapter());
        BibleReaderTest.row(list.recyclerView, 2).findViewById(R.id.root).performClick();
        assertEquals(list.getString(R.string.redownload_version_msg), message(dialog()));
    }

    @Test
    public void leavingADownloadStopsItAndOneThatEndsAfterTheScreenIsFinishedAsksNothing() throws Exception {
        // A download screen started without a version extra is run through its whole lifecycle.
        // After it is destroyed and the loopers are idled, no cross-reference rows exist, so
        // destroying the screen stops its download.
        Robolectric.buildActivity(CrossReferenceDownloadActivity.class).create().start().resume().pause().stop().destroy();
        AppStart.idle();
        AppStart.idle();
        assertEquals(0, count("SELECT COUNT(*) FROM cross_references"));

        // With a version extra the screen downloads that version. Finishing it at once does not
        // stop the transfer: all five verses still land. Because the screen is finishing by then,
        // no dialog is shown.
        BibleVersion version = new BibleVersion();
        version.title = "Plain Reading English";
        version.tablename = "pre_english";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrossReferenceDownloadActivity.class)
                .putExtra("download_type_key", version);
        CrossReferenceDownloadActivity download = Robolectric.buildActivity(CrossReferenceDownloadActivity.class, intent).create().start().resume().get();
        download.finish();
        await(() -> download.percentageLabel.getText().toString().startsWith("All downloads"));
        assertEquals(5, count("SELECT COUNT(*) FROM pre_english"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The title over the verse row, or "" when the row shows none. */
    static String title(RecyclerView list, int position) {
        // The title text is only read when its container is visible; a hidden container counts as
        // no title.
        View row = BibleReaderTest.row(list, position);
        return row.findViewById(R.id.title_root).getVisibility() == View.VISIBLE
                ? ((TextView) row.findViewById(R.id.title)).getText().toString() : "";
    }

    @Test
    public void referencesDownloadedFromTheReaderMenuReplaceTheTableAndShowInTheReferenceDialog() throws Exception {
        BibleReader reader = BibleReaderTest.reader("John", "Jean", 3);
        // The wait ends when the go-back button shows, with the bar at 100. Five rows and none for
        // Psalms check that the downloaded references replaced the table's content rather than
        // adding to it.
        shadowOf(reader).clickMenuItem(R.id.action_download_references);
        CrossReferenceDownloadActivity download = next(reader, CrossReferenceDownloadActivity.class);
        await(() -> download.goBackButton.getVisibility() == View.VISIBLE);
        assertEquals(100, download.progressBar.getProgress());
        assertEquals(5, count("SELECT COUNT(*) FROM cross_references"));
        assertEquals(0, count("SELECT COUNT(*) FROM cross_references WHERE reference_book='Psalms'"));
        download.goBackButton.performClick();
        assertTrue(download.isFinishing());

        reader = BibleReaderTest.reader("John", "Jean", 3);
        TextView verse16 = BibleReaderTest.verse(reader.presenter.secondaryList, 5);
        Spanned text = (Spanned) verse16.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(verse16);
        // The reopened reader's reference dialog lists two children under refs, and the second
        // quotes "Romans 8:28".
        ViewGroup refs = BibleReaderTest.dialogView(reader).findViewById(R.id.refs);
        assertEquals(2, refs.getChildCount());
        assertEquals("Romans 8:28", ((TextView) refs.getChildAt(1).findViewById(R.id.reference_quotation)).getText().toString());
    }

    @Test
    public void sectionTitlesInstalledFromTheDrawerShowInTheReaderInBothLanguages() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch(null);
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_section_titles));
        TitlesDownloader titles = next(main, TitlesDownloader.class);
        titles.findViewById(R.id.install).performClick();
        // peek, not get, is used while waiting, so the started intent is still there for next to
        // consume.
        await(() -> shadowOf(titles).peekNextStartedActivity() != null);
        assertEquals("100%", titles.percentageText.getText().toString());
        next(titles, MainActivity.class);
        assertTrue(titles.isFinishing());

        BibleReader reader = BibleReaderTest.reader("John", "Jean", 3);
        // Position 5 carries a section title in each language, while position 6 has none and gives
        // "".
        assertEquals("God loves the world", title(reader.presenter.secondaryList, 5));
        assertEquals("Dieu aime le monde", title(reader.presenter.primaryList, 5));
        assertEquals("", title(reader.presenter.secondaryList, 6));
    }

    static File audio(Context context, String book, int verse) {
        // Audio is stored under the files directory as audios/niv_english/<book
        // folder>/23/<verse>.mp3, so every file here is in chapter 23.
        return new File(context.getFilesDir(), "audios/niv_english/" + book + "/23/" + verse + ".mp3");
    }

    /** Picks the books from..to (their indexes in the list) in the bulk screen's range dialog. */
    static void range(BulkAudioDownload bulk, int from, int to) {
        // Spinner positions are zero-based book indexes. The tests below pick index 18, and its
        // files land in folder 19.
        bulk.findViewById(R.id.filter_by_range).performClick();
        View range = BibleReaderTest.dialogView(bulk);
        ((Spinner) range.findViewById(R.id.from_spinner)).setSelection(from);
        ((Spinner) range.findViewById(R.id.to_spinner)).setSelection(to);
        range.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void bulkAudioOfABookRangeIsSizedDownloadedAndStoredAndOverwritingReplacesIt() throws Exception {
        SyncAllUpServiceTest.register("u-ama");
        // The data directory is registered with 1000 blocks, 500 of them free and 500 available,
        // so free-space reads there return values.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        MainActivity main = (MainActivity) AppStart.launch(null);
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.bulk_audio_download));
        BulkAudioDownload bulk = next(main, BulkAudioDownload.class);
        AppStart.idle();
        assertEquals(2, bulk.versionGroup.getChildCount());
        // Filtering by range before a version is chosen only toasts.
        bulk.findViewById(R.id.filter_by_range).performClick();
        assertEquals(bulk.getString(R.string.select_version_first), ShadowToast.getTextOfLatestToast());
        bulk.versionGroup.getChildAt(0).performClick();
        // The first version sizes all its audio at 0.8 KB. Narrowing the range to index 18 alone
        // drops the total to 0.6 KB once the size is fetched again, which is why the test waits.
        assertEquals("0.8 KB", bulk.audioSizeText.getText().toString());
        range(bulk, 18, 18);
        await(() -> bulk.audioSizeText.getText().toString().equals("0.6 KB"));
        assertEquals("0.6 KB", bulk.audioSizeText.getText().toString());
        bulk.findViewById(R.id.btn_download).performClick();
        DownloadBooksActivity books = next(bulk, DownloadBooksActivity.class);
        await(() -> books.statusText.getText().toString().equals(books.getString(R.string.audio_download_done)));
        assertEquals(books.getString(R.string.audio_download_done), books.statusText.getText().toString());
        // Six chapter-23 verses get audio URLs under folder 19, and no John verse gets one, so
        // only the chosen range is downloaded.
        assertEquals(6, count("SELECT COUNT(*) FROM niv_english WHERE audio1Url LIKE '%/audios/niv_english/19/23/%.mp3'"));
        assertEquals(0, count("SELECT COUNT(*) FROM niv_english WHERE book='John' AND audio1Url<>''"));
        byte[] tone = Files.readAllBytes(audio(bulk, "19", 4).toPath());
        // The first four Base64 characters of the stored file are compared to a fixed prefix, and
        // the bytes are kept for the overwrite check below.
        assertEquals("//sQ", Base64.getEncoder().encodeToString(tone).substring(0, 4));

        // The file is replaced with two bytes and the yes option is clicked before downloading
        // again. Afterwards the file equals the first download, so the overwrite replaced the
        // local copy.
        Files.write(audio(bulk, "19", 4).toPath(), new byte[]{1, 2});
        bulk.findViewById(R.id.yes).performClick();
        bulk.findViewById(R.id.btn_download).performClick();
        DownloadBooksActivity again = next(bulk, DownloadBooksActivity.class);
        await(() -> again.statusText.getText().toString().equals(again.getString(R.string.audio_download_done)));
        assertArrayEquals(tone, Files.readAllBytes(audio(bulk, "19", 4).toPath()));

        // Psaumes to Jean in French: only the audio the server holds for them (3 files) counts.
        bulk.versionGroup.getChildAt(1).performClick();
        // The size text updates only after the server answers, hence the wait for "0.3 KB".
        range(bulk, 18, 42);
        await(() -> bulk.audioSizeText.getText().toString().equals("0.3 KB"));
        assertEquals("0.3 KB", bulk.audioSizeText.getText().toString());
    }

    @Test
    public void withoutAnActivatedReferrerAFrenchSelectionKeepsOnlyTheBooksFromMatthewOn() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        // The old-referrer flag is on, but no referrer is stored. A range given backwards, from
        // index 20 to 18, still sizes to 0.6 KB. A French "all books" selection is cut to 27 books
        // starting with Matthew.
        AppPreferences.getInstance().putBoolean("old_audio_referrer_enabled", true);
        BulkAudioDownload bulk = Robolectric.buildActivity(BulkAudioDownload.class).setup().get();
        AppStart.idle();
        bulk.versionGroup.getChildAt(0).performClick();
        range(bulk, 20, 18);
        await(() -> bulk.audioSizeText.getText().toString().equals("0.6 KB"));
        assertEquals("0.6 KB", bulk.audioSizeText.getText().toString());
        bulk.findViewById(R.id.filter_all).performClick();
        bulk.versionGroup.getChildAt(1).performClick();
        bulk.findViewById(R.id.btn_download).performClick();
        // The chosen books are read from the started intent without following it.
        BooksToDownload chosen = shadowOf(bulk).getNextStartedActivity().getParcelableExtra("selected_books");
        assertEquals(27, chosen.books.size());
        assertEquals("Matthew", chosen.books.get(0).bookTitleEnglish);

        // A referrer stored as JSON under referrer_activited_by_code is parsed by a newly built
        // bulk screen into referrerInfo's name and uid.
        AppPreferences.getInstance().putString("referrer_activited_by_code", new JSONObject().put("name", "Kwame")
                .put("user_uid", "u-kwame").put("photo", "").put("title", "Elder").put("assembly", "Grace").toString());
        BulkAudioDownload referred = Robolectric.buildActivity(BulkAudioDownload.class).setup().get();
        assertEquals("Kwame", referred.referrerInfo.name);
        assertEquals("u-kwame", referred.referrerInfo.uid);
    }

    @Test
    public void theDictionaryDownloadedFromTheReaderMenuAnswersLookupsOffline() throws Exception {
        BibleReader reader = BibleReaderTest.reader("Psalms", "Psaumes", 23);
        shadowOf(reader).clickMenuItem(R.id.action_download_dictionary);
        Intent started = shadowOf(reader).getNextStartedService();
        // The service is built and its handler is called on the test thread, so the download runs
        // without the service being started.
        DictionaryDownloadService service = Robolectric.buildService(DictionaryDownloadService.class, started).create().get();
        // The server cannot read its words for the first page, and a status false ends that
        // request; the first page then comes from here, its last row without a meaning.
        System.setProperty("app.server.data", "no-data");
        service.onHandleIntent(started);
        AppStart.idle();
        // The property is cleared so later pages are served normally. The first page is then fed
        // to onSuccess by hand, and its total of 8 is the row count checked below.
        System.clearProperty("app.server.data");
        service.onSuccess(new JSONObject("{\"status\":true,\"total\":8,\"data\":"
                + "[{\"word\":\"jar\",\"meaning\":\"A clay pot.\"},{\"word\":\"kingdom\"}]}"));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) reader.getSystemService(Context.NOTIFICATION_SERVICE));
        // Success is shown under notification id 1, and nothing is left under id 0.
        await(() -> notifications.getNotification(1) != null);
        assertNull(notifications.getNotification(0));
        assertEquals("Super Bible Offline dictionary downloaded successfully",
                shadowOf(notifications.getNotification(1)).getContentText().toString());
        SQLiteDatabase data = new DatabaseHelper(reader).getReadableDatabase();
        assertEquals(8, DatabaseUtils.longForQuery(data, "SELECT COUNT(*) FROM super_bile_dictionary", null));

        // The server is stopped before the lookup, so the meaning of "valley" must come from the
        // downloaded table.
        AppServer.stop();
        View row = BibleReaderTest.row(reader.presenter.secondaryList, 3);
        BibleReaderTest.select(row.findViewById(R.id.englishText), "valley");
        AppStart.idle();
        assertTrue(((TextView) row.findViewById(R.id.word_meaning)).getText().toString().startsWith("A low stretch of land"));
    }

    @Test
    public void downloadsRetryAFailedRequestThreeTimesThenGiveUp() throws Exception {
        // With no server, the references screen finishes after four failures, one first attempt
        // plus three retries, and toasts about the internet.
        AppServer.stop();
        CrossReferenceDownloadActivity references = Robolectric.buildActivity(CrossReferenceDownloadActivity.class).setup().get();
        await(references::isFinishing);
        assertEquals("Make sure you have internet", ShadowToast.getTextOfLatestToast());
        assertEquals(4, references.failureCount);

        // A book download of index 18 alone with the server down ends with the progress bar hidden
        // and the failure text shown.
        Versions version = new Versions();
        version.table_name = "niv_english";
        version.total_verses = 8;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadBooksActivity.class)
                .putExtra("selected_version", version)
                .putExtra("selected_books", new BooksToDownload(Arrays.asList(Constants.allBooks[18])));
        DownloadBooksActivity books = Robolectric.buildActivity(DownloadBooksActivity.class, intent).setup().get();
        await(() -> books.progressBar.getVisibility() == View.GONE);
        assertEquals(books.getString(R.string.download_failed), books.statusText.getText().toString());
    }
}
