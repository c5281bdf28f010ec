/*
 * Takes over the text-selection action mode of a verse row to turn a selection into a dictionary
 * lookup. onCreateActionMode reads the selected range, finishes the mode, and repaints the verse
 * with the range highlighted and the red words kept. It then starts a DictionaryLookupTask on a
 * new thread. The other callbacks return false or do nothing.
 */
package app.reader.adapters;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import app.bible.data.DatabaseHelper;
import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.superenglishandfrenchbible.R;

public class VerseActionModeCallback implements ActionMode.Callback {
    public final VerseAdapter adapter;
    public final VerseAdapter.VerseViewHolder holder;
    public final BibleTextModel model;

    public VerseActionModeCallback(VerseAdapter adapter, VerseAdapter.VerseViewHolder holder,
                            BibleTextModel model) {
        this.adapter = adapter;
        this.holder = holder;
        this.model = model;
    }
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        int start = 0;

        holder.wordText.setText("");
        holder.wordMeaningText.setText("");

        // Defaults to the whole verse when the view is not focused. With focus, min and max order
        // the bounds, because the start can exceed the end for a backward selection. max(0, …)
        // clamps the -1 reported when there is no selection.
        int end = holder.verseText.getText().length();
        if (holder.verseText.isFocused()) {
            final int selStart = holder.verseText.getSelectionStart();
            final int selEnd = holder.verseText.getSelectionEnd();

            start = Math.max(0, Math.min(selStart, selEnd));
            end = Math.max(0, Math.max(selStart, selEnd));
        }
        // the selected text
        CharSequence selectedText = holder.verseText.getText()
                .subSequence(start, end);

        // Copied to a String before the mode is finished, so the lookup keeps the word.
        String word = "" + selectedText;

        try {
            // close the copy menu
            mode.finish();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // do not continue if selected text is empty
        if (selectedText == null || selectedText.length() == 0) {
            return false;
        }

        try {
            SpannableString str = new SpannableString(model.verseText);
            int color = Color.YELLOW;

            // use alternative highlight color for dark mode
            if (adapter.isDarkMode()) {
                color = adapter.resources.getColor(R.color.colorPrimary);
            }
            // The range comes from the TextView text but is applied to model.verseText. If the
            // selection reaches into the appended reference link, setSpan throws
            // IndexOutOfBoundsException, and the catch skips both the repaint and the lookup.
            str.setSpan(new BackgroundColorSpan(color), start,
                    end, 0);

            int pos = 0;

            // Offsets advance by each word's length plus one for the separating space. For "And
            // Jesus wept", "Jesus" spans 4 to 9. Double spaces still line up, because split yields
            // an empty string for each.
            String[] words = model.verseText.split(" ");

            // keep the word jesus in red
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
            for (String verseWord : words) {
                if (verseWord.toLowerCase().contains("jesus")) {
                    // CharacterStyle.wrap makes a new span each time, since setting the same span
                    // object again would only move it.
                    str.setSpan(CharacterStyle.wrap(foregroundColorSpan), pos, pos + verseWord.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                pos += verseWord.length() + 1;
            }
            holder.verseText.setText(str);

            // look the word up in the dictionary on a background thread
            DatabaseHelper dbHelper = new DatabaseHelper(adapter.context);
            // The helper and the database are created here and handed to the task, which runs the
            // query off the main thread.
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            new Thread(new DictionaryLookupTask(adapter, dbHelper, database,
                    word, holder, model)).start();
        } catch (IndexOutOfBoundsException ignore) {

        }
        // Returning false aborts the action mode, so no copy menu stays open. The highlight and
        // the lookup have already been started above.
        return false;
    }
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }
    @Override
    public void onDestroyActionMode(ActionMode mode) {}
}
