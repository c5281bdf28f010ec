/*
 * Keeps the app's local SQLite file data.db, with tables for bookmarks, notes, voice notes,
 * notifications and dictionary words, and turns their rows into the shared data-model objects.
 * Every query method works on a SQLiteDatabase the caller passes in, so the caller owns opening
 * and closing it. The list readers return rows newest first by _id. Bookmark inserts and updates
 * also push the verse list and colour to the BibleDatabase singleton before writing here. The
 * add*SyncColumns methods bring older tables up to the sync columns that onCreate already builds
 * for a fresh file, and stamp existing notes and voice notes with a time code.
 */
package app.bible.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.pelvatro.dataModels.Bookmark;
import com.pelvatro.dataModels.Note;
import com.pelvatro.dataModels.Notification;
import com.pelvatro.dataModels.VoiceNote;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // The file is fixed at schema version 1 and onUpgrade is empty, so raising this number
        // alone would change no table; the add*SyncColumns methods are the only code here that
        // alters existing tables.
        super(context, "data.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when data.db is first made, and IF NOT EXISTS makes each statement
        // harmless if the table is there. Fresh tables already carry the sync columns, so calling
        // addBookmarkSyncColumns on them fails on its first ALTER, and that method catches the
        // failure.
        db.execSQL("CREATE TABLE IF NOT EXISTS `my_bookmarks` (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "title VARCHAR(100) NOT NULL," +
                "bookEnglish VARCHAR(30) NOT NULL," +
                "bookTwi VARCHAR(30) NOT NULL," +
                "chapterNum INTEGER NOT NULL," +
                "bookMarkColor CHAR(2) NULL DEFAULT ''," +
                "bookMarkCode VARCHAR(255) NULL DEFAULT ''," +
                "verseNum VARCHAR(4) NOT NULL," +
                "dateCreated DATETIME NOT NULL," +
                "`_uid` TEXT NOT NULL DEFAULT ''," +
                "`sync_status` NUMERIC NOT NULL DEFAULT 0," +
                "`user_uid` TEXT NOT NULL DEFAULT ''," +
                "`sync_date` DATETIME NOT NULL DEFAULT ''" +
                ")");

        // note_code is the key updateNoteSyncInfo matches on when it writes sync data back.
        db.execSQL("CREATE TABLE IF NOT EXISTS `my_notes` (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "title VARCHAR(200) NOT NULL," +
                "note TEXT NULL DEFAULT NULL," +
                "dateCreated DATETIME NOT NULL," +
                "`_uid` TEXT NOT NULL DEFAULT ''," +
                "`sync_status` NUMERIC NOT NULL DEFAULT 0," +
                "`user_uid` TEXT NOT NULL DEFAULT ''," +
                "`sync_date` DATETIME NOT NULL DEFAULT ''," +
                "`note_code` VARCHAR NOT NULL DEFAULT ''" +
                ")");

        // voice_code plays the role for voice notes that note_code plays for notes;
        // addVoiceNoteSyncColumns fills it for older rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `my_voice_notes` (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "title VARCHAR(100) NOT NULL," +
                "filename TEXT NOT NULL," +
                "duration VARCHAR(10) NOT NULL," +
                "dateCreated DATETIME NOT NULL," +
                "`_uid` TEXT NOT NULL DEFAULT ''," +
                "`sync_status` NUMERIC NOT NULL DEFAULT 0," +
                "`user_uid` TEXT NOT NULL DEFAULT ''," +
                "`sync_date` DATETIME NOT NULL DEFAULT ''," +
                "`voice_code` VARCHAR NOT NULL DEFAULT ''" +
                ")");

        // getNotifications reads rows that share a code back as one, and viewed stays 0 until that
        // method sets it to 1 on every row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `app_notifications`(\n" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
                "code VARCHAR NOT NULL,\n" +
                "title VARCHAR NOT NULL DEFAULT '',\n" +
                "description TEXT NOT NULL DEFAULT '',\n" +
                "imageurl TEXT NULL DEFAULT '',\n" +
                "buttontext VARCHAR NULL DEFAULT '',\n" +
                "playstoreurl NULL DEFAULT '',\n" +
                "appstoreurl NULL DEFAULT '',\n" +
                "tstamp VARCHAR DEFAULT NULL,\n" +
                "viewed INTEGER NOT NULL DEFAULT 0\n" +
                ")");

        // Holds word/desc pairs written by putDictionaryWord and counted by countDictionaryWords.
        db.execSQL("CREATE TABLE IF NOT EXISTS `super_bile_dictionary`(" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "word TEXT NOT NULL DEFAULT ''," +
                "desc TEXT NOT NULL DEFAULT ''" +
                ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS `app_notifications`(\n" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
                "code VARCHAR NOT NULL,\n" +
                "title VARCHAR NOT NULL DEFAULT '',\n" +
                "description TEXT NOT NULL DEFAULT '',\n" +
                "imageurl TEXT NULL DEFAULT '',\n" +
                "buttontext VARCHAR NULL DEFAULT '',\n" +
                "playstoreurl NULL DEFAULT '',\n" +
                "appstoreurl NULL DEFAULT '',\n" +
                "tstamp VARCHAR DEFAULT NULL,\n" +
                "viewed INTEGER NOT NULL DEFAULT 0\n" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {

    }

    /**
     * Returns the COUNT(*) result, or 0 when the query yields no row or throws an SQLException, so
     * 0 can mean either an empty table or a failed query.
     */
    public int countDictionaryWords(SQLiteDatabase database) {
        int count = 0;

        try {
            Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM super_bile_dictionary", null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    count = cursor.getInt(0);
                }
                //release cursor object resources
                cursor.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Returns the new row id, or -1 if the insert fails; the keys in values must name columns of
     * the dictionary table, such as word and desc.
     */
    public long putDictionaryWord(SQLiteDatabase database, ContentValues values) {
        return database.insert("super_bile_dictionary", null, values);
    }

    //get all notes
    public List<Note> getAllNotes(SQLiteDatabase database) {

        // Columns are found by name, so the column order of SELECT * does not matter; rows come
        // back highest _id first, and an empty table gives an empty list.
        List<Note> noteList = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM my_notes ORDER BY _id DESC", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int item_id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String note_code = cursor.getString(cursor.getColumnIndex("note_code"));
                    String item_title = cursor.getString(cursor.getColumnIndex("title"));
                    String item_content = cursor.getString(cursor.getColumnIndex("note"));
                    String item_dateCreated = cursor.getString(cursor.getColumnIndex("dateCreated"));
                    String noteUID = cursor.getString(cursor.getColumnIndex("_uid"));
                    int syncStatus = cursor.getInt(cursor.getColumnIndex("sync_status"));
                    String uid = cursor.getString(cursor.getColumnIndex("user_uid"));
                    String syncDate = cursor.getString(cursor.getColumnIndex("sync_date"));
                    // Arguments follow the Note constructor's order: id, note code, title, text,
                    // creation date, _uid, sync status, user uid, sync date.
                    final Note notitem = new Note(item_id, note_code, item_title, item_content, item_dateCreated, noteUID, syncStatus, uid, syncDate);
                    noteList.add(notitem);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }

        return noteList;
    }

    //delete note
    public int deleteNote(SQLiteDatabase database, Note note) {
        // Only note.id selects the row; the result is the number of rows deleted, 0 when no row
        // has that id.
        final String whereClause = "_id=" + note.id;
        return database.delete("my_notes", whereClause, null);
    }

    public List<Bookmark> getAllBookmarks(SQLiteDatabase database) {
        List<Bookmark> bookmarkList = new ArrayList<>();
        // Same read pattern as getAllNotes, newest bookmark first.
        Cursor cursor = database.rawQuery("SELECT * FROM my_bookmarks ORDER BY _id DESC", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int item_id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String bookMarkCode = cursor.getString(cursor.getColumnIndex("bookMarkCode"));
                    String item_title = cursor.getString(cursor.getColumnIndex("title"));
                    String item_bookEnglish = cursor.getString(cursor.getColumnIndex("bookEnglish"));
                    String item_bookTwi = cursor.getString(cursor.getColumnIndex("bookTwi"));
                    int item_chapterNum = cursor.getInt(cursor.getColumnIndex("chapterNum"));
                    String item_verseNum = cursor.getString(cursor.getColumnIndex("verseNum"));
                    String item_dateCreated = cursor.getString(cursor.getColumnIndex("dateCreated"));
                    String bookMarkColor = cursor.getString(cursor.getColumnIndex("bookMarkColor"));
                    String bookMarkUID = cursor.getString(cursor.getColumnIndex("_uid"));
                    int syncStatus = cursor.getInt(cursor.getColumnIndex("sync_status"));
                    String uid = cursor.getString(cursor.getColumnIndex("user_uid"));
                    String syncDate = cursor.getString(cursor.getColumnIndex("sync_date"));
                    // chapterNum is read as an int while verseNum stays text, matching how the
                    // schema stores them.
                    final Bookmark notitem = new Bookmark(item_id,
                            bookMarkCode, item_title, item_bookEnglish, item_bookTwi, item_chapterNum, item_verseNum, item_dateCreated, bookMarkColor, bookMarkUID, syncStatus, uid, syncDate);
                    bookmarkList.add(notitem);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }

        return bookmarkList;
    }

    /**
     * Pages through notifications ten at a time, with startFrom as the zero-based offset into the
     * grouped, newest-first rows. Any SQLException is printed, and the rows read up to that point
     * are returned.
     */
    public List<Notification> getNotifications(final int startFrom, SQLiteDatabase database) {
        List<Notification> notificationList = new ArrayList<>();

        try {
            // GROUP BY code collapses rows with the same code into one, and LIMIT startFrom,10
            // skips startFrom of those; for example, startFrom=10 returns the 11th to 20th
            // distinct codes.
            Cursor cursor = database.rawQuery("SELECT * FROM app_notifications GROUP BY code ORDER BY _id DESC LIMIT " + startFrom + ",10", null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // x counts the rows read so far, so x == 1 marks the second row.
                    int x = 0;
                    while (!cursor.isAfterLast()) {
                        Notification notitem = new Notification();
                        notitem.id = cursor.getInt(cursor.getColumnIndex("_id"));
                        notitem.code = cursor.getString(cursor.getColumnIndex("code"));
                        notitem.title = cursor.getString(cursor.getColumnIndex("title"));
                        notitem.description = cursor.getString(cursor.getColumnIndex("description"));
                        notitem.imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
                        notitem.playstoreurl = cursor.getString(cursor.getColumnIndex("playstoreurl"));
                        notitem.appstoreurl = cursor.getString(cursor.getColumnIndex("appstoreurl"));
                        notitem.timestamp = cursor.getString(cursor.getColumnIndex("tstamp"));
                        notitem.viewed = cursor.getInt(cursor.getColumnIndex("viewed"));
                        notitem.buttontext = cursor.getString(cursor.getColumnIndex("buttontext"));
                        notificationList.add(notitem);
                        //the first page's second row is added twice, once behind the ad slot
                        if (x == 1 && startFrom == 0) {
                            notificationList.add(notitem);
                        }
                        cursor.moveToNext();
                        x++;
                    }
                    database.execSQL("UPDATE app_notifications SET viewed=1");
                    cursor.close();
                }
            }
            // This runs whether or not any row was read, so every stored notification ends up with
            // viewed=1, not only those on the returned page.
            database.execSQL("UPDATE app_notifications SET viewed=1");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return notificationList;
    }

    /**
     * As a non-static inner class, each instance is tied to a DatabaseHelper; it carries one
     * Notification.
     */
    public class NotificationHolder {
        public Notification notification;

        public NotificationHolder(final Notification _notification, final int position) {
            notification = _notification;
        }
    }


    //get all voice notes
    public List<VoiceNote> getAllVoiceNotes(SQLiteDatabase database) {

        // Same read pattern as getAllNotes, highest _id first.
        List<VoiceNote> voiceNoteList = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM my_voice_notes ORDER BY _id DESC", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int item_id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String voice_code = cursor.getString(cursor.getColumnIndex("voice_code"));
                    String item_title = cursor.getString(cursor.getColumnIndex("title"));
                    String item_filename = cursor.getString(cursor.getColumnIndex("filename"));
                    String item_duration = cursor.getString(cursor.getColumnIndex("duration"));
                    String item_dateCreated = cursor.getString(cursor.getColumnIndex("dateCreated"));
                    String voiceUID = cursor.getString(cursor.getColumnIndex("_uid"));
                    int syncStatus = cursor.getInt(cursor.getColumnIndex("sync_status"));
                    String uid = cursor.getString(cursor.getColumnIndex("user_uid"));
                    String syncDate = cursor.getString(cursor.getColumnIndex("sync_date"));
                    // Arguments follow the VoiceNote constructor's order: id, voice code, title,
                    // file name, duration, creation date, _uid, sync status, user uid, sync date.
                    final VoiceNote notitem = new VoiceNote(item_id, voice_code, item_title, item_filename, item_duration, item_dateCreated, voiceUID, syncStatus, uid, syncDate);
                    voiceNoteList.add(notitem);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }

        return voiceNoteList;
    }

    //delete voice note
    public int deleteVoiceNote(SQLiteDatabase database, int note_id) {
        // Deletes by the raw _id and returns how many rows were removed, 0 if none matched.
        final String whereClause = "_id=" + note_id;
        return database.delete("my_voice_notes", whereClause, null);
    }

    /**
     * Writes the change to BibleDatabase first, then applies cv to the my_bookmarks row whose _id
     * is id and returns the number of rows changed. cv must hold bookMarkColor. verseNums goes
     * through parseVerseRange, so an empty string sends verses 1 to 200.
     */
    public int updateBookmark(Context context, SQLiteDatabase database, ContentValues cv, final int id, String bookCode, String bookEnglish, String bookTwi, final int chapter, final String verseNums) {
        BibleDatabase bibleDatabase = BibleDatabase.getInstance(context);
        if (!bibleDatabase.isOpen()) {
            bibleDatabase.openDatabase();
        }
        bibleDatabase.updateBookmark(bookCode, bookEnglish, chapter, parseVerseRange(verseNums), cv.getAsString("bookMarkColor"));
        // BibleDatabase is closed here whether or not this call opened it.
        bibleDatabase.close();
        return database.update("my_bookmarks", cv, "_id=" + id, null);
    }

    /**
     * Copies note's sync fields onto every my_notes row whose note_code equals note.noteCode,
     * binding the values through ? placeholders. If the database is closed nothing happens, and
     * SQLite or state errors are only printed.
     */
    public static void updateNoteSyncInfo(SQLiteDatabase database, final Note note) {
        try {
            if (database.isOpen()) {

                database.execSQL("UPDATE my_notes SET _uid=?, sync_date=?,sync_status=?,user_uid=? WHERE note_code=?",
                        new Object[]{note._uid, note.syncDate, note.syncStatus, note.userUID, note.noteCode});
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the update on a new thread and returns at once, so the caller learns neither when nor
     * whether it finished; database must still be open when the thread runs. SQLite column names
     * ignore case, so bookmarkCode matches the bookMarkCode column.
     */
    public void updateBookmarkSyncAsync(final SQLiteDatabase database, final Bookmark bookmark) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    database.execSQL("UPDATE my_bookmarks SET _uid=?, sync_date=?,sync_status=?,user_uid=? WHERE bookmarkCode=?",
                            new Object[]{bookmark._uid, bookmark.syncDate, bookmark.syncStatus, bookmark.userUID, bookmark.bookmarkCode});
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Parses verseNum first, so a value parseVerseRange cannot handle throws before anything is
     * written. The colour sent to BibleDatabase comes from bookMarkColorText, not from cv. The
     * result is the new row id, or -1 on failure.
     */
    public long insertBookmark(Context context, SQLiteDatabase database, ContentValues cv, String bookMarkColorText) {
        String verses = parseVerseRange(cv.getAsString("verseNum"));
        BibleDatabase bibleDatabase = BibleDatabase.getInstance(context);
        if (!bibleDatabase.isOpen()) {
            bibleDatabase.openDatabase();
        }
        String bookmarkCodeValue = cv.getAsString("bookMarkCode");
        String bookEnglishValue = cv.getAsString("bookEnglish");
        String bookTwiValue = cv.getAsString("bookTwi");
        // getAsInteger returns an Integer, so a missing chapterNum throws NullPointerException
        // when it is unboxed here.
        int chapterValue = cv.getAsInteger("chapterNum");
        bibleDatabase.updateBookmark(bookmarkCodeValue, bookEnglishValue, chapterValue, verses, bookMarkColorText);
        return database.insert("my_bookmarks", null, cv);
    }

    //add bookmark extra columns
    public void addBookmarkSyncColumns(SQLiteDatabase database) {
        // Runs the ALTER statements in order. The first one that fails, for example because its
        // column already exists, throws SQLException and ends the loop, so the columns after it
        // are not tried.
        try {
            // fieldCount must match the array length; a larger value would throw
            // ArrayIndexOutOfBoundsException, which this catch does not handle.
            int fieldCount = 4;
            String[] fieldCodes = new String[]{
                    "ALTER TABLE `my_bookmarks` ADD COLUMN `_uid` TEXT NOT NULL DEFAULT ''",
                    "ALTER TABLE `my_bookmarks` ADD COLUMN `sync_status` NUMERIC NOT NULL DEFAULT 0",
                    "ALTER TABLE `my_bookmarks` ADD COLUMN `user_uid` TEXT NOT NULL DEFAULT ''",
                    "ALTER TABLE `my_bookmarks` ADD COLUMN `sync_date` DATETIME NOT NULL DEFAULT ''",
            };

            //try to add the required fields
            for (int i = 0; i < fieldCount; i++) {
                database.execSQL(fieldCodes[i]);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //add colums for sync purpose
    public void addNoteSyncColumns(SQLiteDatabase database) {
        // Same ALTER loop as addBookmarkSyncColumns, with five columns. If any ALTER fails, the
        // catch also skips the note-code stamping below.
        try {
            int fieldCount = 5;
            String[] fieldCodes = new String[]{
                    "ALTER TABLE `my_notes` ADD COLUMN `_uid` TEXT NOT NULL DEFAULT ''",
                    "ALTER TABLE `my_notes` ADD COLUMN `sync_status` NUMERIC NOT NULL DEFAULT 0",
                    "ALTER TABLE `my_notes` ADD COLUMN `user_uid` TEXT NOT NULL DEFAULT ''",
                    "ALTER TABLE `my_notes` ADD COLUMN `sync_date` DATETIME NOT NULL DEFAULT ''",
                    "ALTER TABLE `my_notes` ADD COLUMN `note_code` VARCHAR NOT NULL DEFAULT ''",
            };

            //try to add the required fields
            for (int i = 0; i < fieldCount; i++) {
                database.execSQL(fieldCodes[i]);
            }

            //set a timestamp note code for each existing note
            List<Note> noteList = getAllNotes(database);

            // Each note gets its own posted update, so these updates run after this method
            // returns, and database must still be open then.
            for (final Note note : noteList) {
                // new Handler() binds to the calling thread's Looper, so this method must run on a
                // thread that has one; otherwise the constructor throws a RuntimeException that
                // the SQLException catch does not handle.
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // timestampWithZone is evaluated when the task runs; its one-second
                        // resolution means notes stamped within the same second get the same
                        // note_code.
                        database.execSQL("UPDATE `my_notes` SET note_code='" + timestampWithZone() + "' WHERE _id=" + note.id);
                    }
                });
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the current time in the default zone as yyMMddHHmmssZ: twelve digits from year to
     * second, then an offset such as +0100, 17 characters in all. Below Android N the result is
     * the empty string.
     */
    public static String timestampWithZone() {
        String time = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SimpleDateFormat currentTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            currentTimeFormat = new SimpleDateFormat("yyMMddHHmmssZ");
            time = currentTimeFormat.format(new Date());
        }
        return time;
    }

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss, 19 characters that sort as text in time
     * order within one zone; below Android N it returns the empty string.
     */
    public static String currentTimestamp() {
        String time = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final SimpleDateFormat currentTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = currentTimeFormat.format(new Date());
        }

        return time;
    }

    //add colums for sync purpose
    public void addVoiceNoteSyncColumns(SQLiteDatabase database) {
        // Same steps as addNoteSyncColumns, applied to my_voice_notes, with each stamp keyed on
        // voiceNote.voiceId.
        try {
            int fieldCount = 5;
            String[] fieldCodes = new String[]{
                    "ALTER TABLE `my_voice_notes` ADD COLUMN `_uid` TEXT NOT NULL DEFAULT ''",
                    "ALTER TABLE `my_voice_notes` ADD COLUMN `sync_status` NUMERIC NOT NULL DEFAULT 0",
                    "ALTER TABLE `my_voice_notes` ADD COLUMN `user_uid` TEXT NOT NULL DEFAULT ''",
                    "ALTER TABLE `my_voice_notes` ADD COLUMN `sync_date` DATETIME NOT NULL DEFAULT ''",
                    "ALTER TABLE `my_voice_notes` ADD COLUMN `voice_code` VARCHAR NOT NULL DEFAULT ''",
            };

            //try to add the required fields
            for (int i = 0; i < fieldCount; i++) {
                database.execSQL(fieldCodes[i]);
            }

            //set a timestamp voice code for each existing voice note
            List<VoiceNote> voiceNoteList = getAllVoiceNotes(database);
            for (final VoiceNote voiceNote : voiceNoteList) {
                // Same Looper requirement as in addNoteSyncColumns; the posted updates run after
                // this method returns.
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        database.execSQL("UPDATE `my_voice_notes` SET voice_code='" + timestampWithZone() + "' WHERE _id=" + voiceNote.voiceId);
                    }
                });
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //convert verse range to int values
    public String parseVerseRange(String verseStr) {
        // Expands a verse spec into a comma-joined list. A hyphen is checked first: "3-5" gives
        // "3,4,5", only the first and last parts count so "1-2-4" gives 1 to 4, and "5-3" gives an
        // empty list. Otherwise commas split the items, so "2,4" stays "2,4"; a single number is
        // kept as is. Null input or any non-numeric part throws.
        List<Integer> intVerses = new ArrayList<>();
        // Because the hyphen test comes first, mixed input such as "1-3,5" lands here and fails
        // with NumberFormatException while parsing "3,5".
        if (verseStr.contains("-")) {
            final String[] range = verseStr.split("-");
            final int fromVerse = Integer.parseInt(range[0].trim());
            final int toVerse = Integer.parseInt(range[range.length - 1].trim());
            for (int i = fromVerse; i <= toVerse; i++) {
                intVerses.add(i);
            }
        } else if (verseStr.contains(",")) {
            String[] verses = verseStr.split(",");
            for (String verseItem : verses) {
                // Items are not trimmed, so "2, 4" throws NumberFormatException on " 4".
                intVerses.add(Integer.parseInt(verseItem));
            }
        } else if (!verseStr.equals("")) {
            intVerses.add(Integer.parseInt(verseStr));
        } else {
            // An empty spec expands to every verse number from 1 to 200.
            for (int i = 1; i <= 200; i++) {
                intVerses.add(i);
            }
        }
        // An empty list, as from "5-3", joins to the empty string.
        return "" + TextUtils.join(",", intVerses);
    }

}
