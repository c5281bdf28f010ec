/*
 * Opens bibleDB.db through SQLiteAssetHelper, which copies the prepackaged database from the app's
 * assets, at version 1 with the default cursor factory.
 */
package app.bible.data;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Database helper for bibleDB.db.
 */
public class BibleDatabaseHelper extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "bibleDB.db";
    private static final int DATABASE_VERSION = 1;

    public BibleDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
