/*
 * Looks up a selected word in the local dictionary table on a worker thread, then posts to the
 * main thread to show the result in the verse row's dictionary panel. On a hit, the stored meaning
 * fills the meaning text. On a miss, the spinner stays visible and a GET request is sent, and
 * WordMeaningCallback handles the reply. The database is opened by the caller and passed in; this
 * task closes only its cursor.
 */
package app.reader.adapters;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.bible.data.DatabaseHelper;
import common.utils.AppUtils;
import com.pelvatro.dataModels.BibleTextModel;

public class DictionaryLookupTask implements Runnable {
    public final VerseAdapter adapter;
    public final DatabaseHelper dbHelper;
    public final SQLiteDatabase database;
    public final String word;
    public final VerseAdapter.VerseViewHolder holder;
    public final BibleTextModel model;

    public DictionaryLookupTask(VerseAdapter adapter, DatabaseHelper dbHelper,
                         SQLiteDatabase database,
                         String word, VerseAdapter.VerseViewHolder holder,
                         BibleTextModel model) {
        this.adapter = adapter;
        this.dbHelper = dbHelper;
        this.database = database;
        this.word = word;
        this.holder = holder;
        this.model = model;
    }

    @Override
    public void run() {
        // look the word up in the local dictionary
        String meaning = null;
        try {
            Cursor cursor = database.rawQuery(
                    "SELECT desc FROM super_bile_dictionary WHERE lower(word)=? LIMIT 1",
                    new String[]{("" + word).toLowerCase()});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    meaning = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final String foundMeaning = meaning;
        // View updates must run on the UI thread, so the result is posted to a Handler bound to
        // the main Looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                holder.wordText.setText(AppUtils.toTitleCase(word));
                holder.dictionaryContent.setVisibility(View.VISIBLE);
                holder.dictionarySpinner.setVisibility(View.GONE);
                // show results found in database / else search the internet
                if (foundMeaning != null) {
                    holder.wordMeaningText.setText(foundMeaning);
                    return;
                }

                // The spinner is shown again because the panel now waits for the web reply.
                holder.dictionarySpinner.setVisibility(View.VISIBLE);
                AppUtils.sendGetRequest("?action=dictionary@getWordMeaning&word=" + word,
                        new WordMeaningCallback(adapter, holder, model));
            }
        });
    }
}
