package app.bible.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.bible.callbacks.InstallListener;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.BookMarkFetchModel;
import com.pelvatro.dataModels.BooksToDownload;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.CrossReference;
import com.pelvatro.dataModels.Versions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one object over the bundled bibleDB.db: the verse tables (English titles in the English
 * tables, French titles in the local-language ones), bible_versions and cross_references.
 * Callers open and close it; the queries reopen it when another screen has closed it.
 */
public class BibleDatabase {

    /**
     * The verse range and the verses to leave out of a bulk audio download, sent as "from", "to"
     * and "skips".
     */
    public static class ReferenceHolder {
        /**
         * Smallest verseid of the chosen books, sent as "from".
         */
        public int start;
        /**
         * Largest verseid of the chosen books, sent as "to"; it is inclusive, because the skip
         * query uses BETWEEN.
         */
        public int end;
        /**
         * The verseids between start and end to leave out, in ascending order. It is empty when
         * every verse in the range is to be fetched.
         */
        public JSONArray verses = new JSONArray();
    }

    /**
     * Shared across screens and built only through getInstance.
     */
    public static BibleDatabase instance;
    private final BibleDatabaseHelper helper;
    /**
     * database and db are the same handle, set on every open.
     */
    public SQLiteDatabase database;
    public SQLiteDatabase db;

    private BibleDatabase(Context context) {
        helper = new BibleDatabaseHelper(context);
    }

    public static synchronized BibleDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the singleton never keeps an activity alive.
            instance = new BibleDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public void openDatabase() {
        // Both fields get the same handle, so code reading either one sees the current handle.
        database = db = helper.getWritableDatabase();
    }

    public void open() {
        openDatabase();
    }

    public void close() {
        // This closes the handle behind both fields. getDatabase opens it again on the next use.
        helper.close();
    }

    public void closeDatabase() {
        close();
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    public SQLiteDatabase getDatabase() {
        // Another screen may have closed the shared handle, so every query goes through here.
        if (!isOpen()) {
            openDatabase();
        }
        return database;
    }

    /**
     * Linear scan over Constants.allBooks. It returns null when no book matches, including for a
     * null title.
     */
    public static Book findBookByEnglishTitle(String title) {
        for (Book book : Constants.allBooks) {
            if (book.bookTitleEnglish.equals(title)) return book;
        }
        return null;
    }

    public static Book findBookByFrenchTitle(String title) {
        for (Book book : Constants.allBooks) {
            if (book.bookTitleFrench.equals(title)) return book;
        }
        return null;
    }

    /**
     * A count of 3 gives "?,?,?": one placeholder per bound value.
     */
    private static String placeholders(int count) {
        return TextUtils.join(",", Collections.nCopies(count, "?"));
    }

    private boolean isLocalTable(String table) {
        // A table missing from bible_versions counts as English.
        return DatabaseUtils.longForQuery(getDatabase(),
                "SELECT COUNT(*) FROM bible_versions WHERE table_name=? AND is_local_lang=1",
                new String[]{table}) > 0;
    }

    /**
     * The title a table stores for a book: an English title becomes the French one for a
     * local-language table; any other title is used as given.
     */
    private String bookForTable(String table, String book) {
        Book found = findBookByEnglishTitle(book);
        // A title with no English match, such as a French one, is passed through unchanged.
        return (found != null && isLocalTable(table)) ? found.bookTitleFrench : book;
    }

    /**
     * Reads the row under the cursor; rows of English tables carry their cross references.
     */
    private BibleTextModel readVerse(Cursor cursor, boolean withReferences) {
        String book = cursor.getString(cursor.getColumnIndex("book"));
        int chapter = cursor.getInt(cursor.getColumnIndex("chapternum"));
        int verse = cursor.getInt(cursor.getColumnIndex("versenum"));
        return new BibleTextModel(
                cursor.getString(cursor.getColumnIndex("bookMarkCode")),
                book, chapter, verse,
                cursor.getString(cursor.getColumnIndex("verse")),
                cursor.getString(cursor.getColumnIndex("audio1Url")),
                cursor.getString(cursor.getColumnIndex("audio2Url")),
                cursor.getString(cursor.getColumnIndex("bookMarkColor")),
                cursor.getString(cursor.getColumnIndex("titles")),
                withReferences ? getCrossReferences(book, chapter, verse, true) : null);
    }

    private List<BibleTextModel> readVerses(String table, String where, List<String> args) {
        // Decided once per read, not once per row.
        boolean withReferences = !isLocalTable(table);
        List<BibleTextModel> verses = new ArrayList<>();
        // Table names cannot be bound, so table and where go into the statement text. Only the
        // values travel in args.
        try (Cursor cursor = getDatabase().rawQuery("SELECT * FROM " + table + " WHERE " + where
                + " ORDER BY versenum", args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                verses.add(readVerse(cursor, withReferences));
            }
        } catch (SQLException e) {
            // On an SQL error, the rows read so far come back, possibly none. The result is never
            // null.
            e.printStackTrace();
        }
        return verses;
    }

    /**
     * The whole chapter; book may be the English title for any table.
     */
    public List<BibleTextModel> getChapterVerses(String table, String book, int chapter) {
        return readVerses(table, "book=? AND chapternum=?",
                Arrays.asList(bookForTable(table, book), String.valueOf(chapter)));
    }

    /**
     * The verses of a chapter named by "16", "3-5", "1,4" (or a mix such as "1,3-5"). An empty or
     * unreadable list, or one that matches no verse, gives isFound false.
     */
    public BookMarkFetchModel queryVerses(String table, String book, int chapter, String verses) {
        List<String> args = new ArrayList<>(Arrays.asList(bookForTable(table, book), String.valueOf(chapter)));
        try {
            // "1,3-5" adds 1, 3, 4 and 5 after book and chapter. A part such as "3-4-5" uses only
            // its first and last number, and "5-3" adds nothing. A repeated number still matches
            // its verse only once.
            for (String part : verses.split(",")) {
                String[] range = part.split("-");
                for (int i = Integer.parseInt(range[0].trim()); i <= Integer.parseInt(range[range.length - 1].trim()); i++) {
                    args.add(String.valueOf(i));
                }
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // A bad number, or a part with no number, makes the whole list unreadable.
            return new BookMarkFetchModel(false, new ArrayList<>());
        }
        List<BibleTextModel> models = readVerses(table,
                "book=? AND chapternum=? AND versenum IN (" + placeholders(args.size() - 2) + ")", args);
        return new BookMarkFetchModel(models.size() > 0, models);
    }

    public BibleTextModel getFrenchVerse(String frenchBook, int chapter, int verse) {
        List<BibleTextModel> verses = readVerses("niv_french", "book=? AND chapternum=? AND versenum=?",
                Arrays.asList(frenchBook, String.valueOf(chapter), String.valueOf(verse)));
        // Null when the verse is missing from niv_french.
        return verses.size() > 0 ? verses.get(0) : null;
    }

    /**
     * One entry per referenced passage, as (book, "chapter:verses"). isForeign means book is an
     * English title; otherwise it is French and the referenced books come back in French too.
     */
    public List<CrossReference> getCrossReferences(String book, int chapter, int verse, boolean isForeign) {
        List<CrossReference> references = new ArrayList<>();
        // A French title that is not in allBooks is looked up as given.
        Book local = isForeign ? null : findBookByFrenchTitle(book);
        String englishBook = local != null ? local.bookTitleEnglish : book;
        // cross_references stores English titles, both for the verse and for its targets.
        try (Cursor cursor = getDatabase().rawQuery("SELECT reference_book, reference_chapter_verse FROM cross_references"
                        + " WHERE book=? AND chapter=? AND verse=? ORDER BY reference_id",
                new String[]{englishBook, String.valueOf(chapter), String.valueOf(verse)})) {
            while (cursor.moveToNext()) {
                String referenceBook = cursor.getString(0);
                Book found = findBookByEnglishTitle(referenceBook);
                // Titles not found in allBooks stay as stored.
                if (!isForeign && found != null) {
                    referenceBook = found.bookTitleFrench;
                }
                references.add(new CrossReference(referenceBook, cursor.getString(1)));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return references;
    }

    /**
     * Marks the verses (a comma list of numbers) of the book's chapter with the bookmark colour
     * and code in every version table, under each table's own title for the book.
     */
    public void updateBookmark(String bookmarkCode, String bookEnglish, int chapter, String versesCsv, String colour) {
        String[] verses = versesCsv.split(",");
        // Covers every table, local ones included; bookForTable picks each table's own title for
        // the book.
        for (BibleVersion version : getBibleVersions(false)) {
            List<Object> args = new ArrayList<>(Arrays.asList(colour, bookmarkCode,
                    bookForTable(version.tablename, bookEnglish), chapter));
            args.addAll(Arrays.asList(verses));
            try {
                getDatabase().execSQL("UPDATE " + version.tablename + " SET bookMarkColor=?, bookMarkCode=?"
                        + " WHERE book=? AND chapternum=? AND versenum IN (" + placeholders(verses.length) + ")",
                        args.toArray());
            } catch (SQLException e) {
                // A failing table is skipped, and the remaining tables are still updated.
                e.printStackTrace();
            }
        }
    }

    /**
     * The preferred English version, or the first English one when none is marked.
     */
    public BibleVersion getDefaultVersion() {
        List<BibleVersion> versions = getBibleVersions(true);
        for (BibleVersion version : versions) {
            if (version.isPreferedEnglishVersion) return version;
        }
        // At least one English version must be installed, or get(0) throws.
        return versions.get(0);
    }

    /**
     * Every installed version, local-language ones first; only the English ones when englishOnly.
     */
    public ArrayList<BibleVersion> getBibleVersions(boolean englishOnly) {
        ArrayList<BibleVersion> versions = new ArrayList<>();
        try (Cursor cursor = getDatabase().rawQuery("SELECT * FROM bible_versions"
                + (englishOnly ? " WHERE is_local_lang=0" : "") + " ORDER BY is_local_lang DESC, _id", null)) {
            while (cursor.moveToNext()) {
                BibleVersion version = new BibleVersion();
                version.title = cursor.getString(cursor.getColumnIndex("title"));
                version.tablename = cursor.getString(cursor.getColumnIndex("table_name"));
                version.isinbuiltbook = cursor.getInt(cursor.getColumnIndex("is_in_built")) == 1;
                version.isPreferedEnglishVersion = cursor.getInt(cursor.getColumnIndex("is_english_prefered")) == 1;
                versions.add(version);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return versions;
    }

    public Iterable<BibleVersion> getVersions(boolean englishOnly) {
        return getBibleVersions(englishOnly);
    }

    public void setPreferredEnglishVersion(String table) {
        // (table_name=?) is 1 on the chosen row and 0 on the others, so one statement moves the
        // mark. An unknown table clears it everywhere.
        getDatabase().execSQL("UPDATE bible_versions SET is_english_prefered=(table_name=?)", new Object[]{table});
    }

    public void insertBibleVersion(String title, String table) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("table_name", table);
        // insert reports failure by returning -1, not by throwing.
        getDatabase().insert("bible_versions", null, values);
    }

    /**
     * Runs one statement such as a CREATE TABLE; the context is not needed.
     */
    public void initializeDatabase(Context context, String sql) {
        try {
            getDatabase().execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void insertRow(String table, JSONObject row, String... columns) {
        ContentValues values = new ContentValues();
        for (String column : columns) {
            if (row.has(column)) {
                // optString turns numbers into text. Absent keys leave their column out of the
                // insert.
                values.put(column, row.optString(column));
            }
        }
        getDatabase().insert(table, null, values);
    }

    public void insertVerse(String table, JSONObject row) {
        insertRow(table, row, "versenum", "chapternum", "book", "verse", "audio1Url", "audio2Url", "titles");
    }

    public void insertCrossReference(JSONObject row) {
        insertRow("cross_references", row, "reference_id", "book", "chapter", "verse", "reference_book",
                "reference_chapter_verse");
    }

    /**
     * Runs the server's SQL statements one by one; a failing one is skipped.
     */
    public void runSqlStatements(JSONArray sql) {
        for (int i = 0; i < sql.length(); i++) {
            try {
                // There is no transaction, so statements before a failing one stay applied.
                getDatabase().execSQL(sql.getString(i));
            } catch (JSONException | SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the section titles on a worker thread: local rows into the local-language tables,
     * English rows into the others. Each row is {book, chapternum, versenum, titles}. Progress
     * and the result are posted to the main thread.
     */
    public void updateTitles(JSONArray local, InstallListener listener, int total, TextView percentage,
                             ProgressBar progressBar, JSONArray english) {
        // Database work runs off the main thread. The views are touched only through posts to the
        // main looper.
        new Thread(() -> {
            Handler mainThread = new Handler(Looper.getMainLooper());
            List<String> localTables = new ArrayList<>();
            List<String> englishTables = new ArrayList<>();
            int done = 0;
            try {
                for (BibleVersion version : getBibleVersions(false)) {
                    (isLocalTable(version.tablename) ? localTables : englishTables).add(version.tablename);
                }
                // Local rows go first, then English. done counts both, so total must be their sum
                // for the bar to reach 100%.
                for (JSONArray titles : new JSONArray[]{local, english}) {
                    for (int i = 0; i < titles.length(); i++) {
                        JSONObject row = titles.getJSONObject(i);
                        // This is an identity test: passing the same array as both arguments sends
                        // both passes to the local tables.
                        for (String table : titles == local ? localTables : englishTables) {
                            getDatabase().execSQL("UPDATE " + table + " SET titles=?"
                                            + " WHERE book=? AND chapternum=? AND versenum=?",
                                    new Object[]{row.getString("titles"), row.getString("book"),
                                            row.getInt("chapternum"), row.getInt("versenum")});
                        }
                        // done is raised before the post, so each task carries its own count.
                        mainThread.post(new ProgressTask(this, ++done, total, percentage, progressBar));
                    }
                }
                mainThread.post(new SuccessFinishRunnable(listener));
            } catch (JSONException e) {
                e.printStackTrace();
                mainThread.post(new FailedFinishRunnable(listener));
            } catch (SQLException e) {
                e.printStackTrace();
                mainThread.post(new FailedFinishNotifier(listener));
            }
        }).start();
    }

    public void updateProgress(int progress, int total, TextView label, ProgressBar progressBar) {
        // 30 of 120 gives 25. Integer division rounds down, and a total of 0 shows 100%.
        int percent = total > 0 ? progress * 100 / total : 100;
        label.setText(percent + "%");
        progressBar.setProgress(percent);
    }

    /**
     * Clears the stored audio of one book so that a bulk download fetches it again.
     */
    public void cleanUpBulkDownload(String table, String audioField, String bookName) {
        try {
            // audioField is a column name and cannot be bound. The skip query treats '' as no
            // audio, the same as NULL.
            getDatabase().execSQL("UPDATE " + table + " SET " + audioField + "='' WHERE book=?", new Object[]{bookName});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The verseid range that covers the chosen books (all books when none are given) and, inside
     * it, the verses to skip: those of other books, and those that already have audio unless
     * overwrite is set. Null when the version is not installed or holds none of the books.
     */
    public ReferenceHolder getSkippedAndChapterRangeForAudioDownload(BooksToDownload booksToDownload, Versions version,
                                                                     boolean overwrite) {
        // Same rule as BulkAudioDownload: only niv_english and kjv_english use English titles and
        // audio1Url.
        boolean english = version.table_name.equals("niv_english") || version.table_name.equals("kjv_english");
        // audio1Url for the two English tables, audio2Url for all others.
        String audioField = english ? "audio1Url" : "audio2Url";
        List<String> books = new ArrayList<>();
        // A null booksToDownload means every book.
        for (Book book : booksToDownload != null ? booksToDownload.books : Arrays.asList(Constants.allBooks)) {
            books.add(english ? book.bookTitleEnglish : book.bookTitleFrench);
        }
        String inBooks = "book IN (" + placeholders(books.size()) + ")";
        ReferenceHolder holder = new ReferenceHolder();
        try (Cursor range = getDatabase().rawQuery("SELECT MIN(verseid), MAX(verseid) FROM " + version.table_name
                + " WHERE " + inBooks, books.toArray(new String[0]))) {
            // MIN over no rows still yields one row, holding NULL, hence the null check.
            if (!range.moveToFirst() || range.isNull(0)) return null;
            holder.start = range.getInt(0);
            holder.end = range.getInt(1);
            List<String> args = new ArrayList<>(Arrays.asList(String.valueOf(holder.start), String.valueOf(holder.end)));
            args.addAll(books);
            // Verses of other books whose verseids fall between the chosen books' are skipped. For
            // example, chosen books spanning 100 to 250, with another book at 150 to 170, skip 150
            // to 170.
            try (Cursor cursor = getDatabase().rawQuery("SELECT verseid FROM " + version.table_name
                    + " WHERE verseid BETWEEN ? AND ? AND (NOT " + inBooks
                    + (overwrite ? "" : " OR IFNULL(" + audioField + ",'')<>''") + ") ORDER BY verseid",
                    args.toArray(new String[0]))) {
                while (cursor.moveToNext()) {
                    holder.verses.put(cursor.getInt(0));
                }
            }
        } catch (SQLException e) {
            // The version's table is not installed on this device.
            e.printStackTrace();
            return null;
        }
        return holder;
    }
}
