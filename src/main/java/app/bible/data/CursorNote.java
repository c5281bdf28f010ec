/*
 * Builds a Note from the cursor's current row, copying column 0 into _uid and column 1 into
 * userUID, and keeps the helper and cursor for callers.
 */
package app.bible.data;

import android.database.Cursor;

import com.pelvatro.dataModels.Note;

public class CursorNote extends Note {

    public final DatabaseHelper dbHelper;
    public final Cursor cursor;

    /**
     * creates a new database item from the cursor
     */
    public CursorNote(DatabaseHelper dbHelper, final Cursor cursor) {
        super();

        this.dbHelper = dbHelper;
        this.cursor = cursor;
        this._uid = cursor.getString(0);
        this.userUID = cursor.getString(1);
    }
}
