/*
 * Keeps the chapter spinner in step with the book spinner. Picking a book sets the chapter
 * adapter's count to that book's number of chapters and tells the adapter to redraw.
 */
package app.data;

import android.view.View;
import android.widget.AdapterView;

import com.pelvatro.MainActivity;

public class ChapterSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final MainActivity activity;

    public ChapterSpinnerListener(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position indexes the books array directly, so the spinner's item order must
        // match that array.
        activity.chapterSpinnerAdapter.count = activity.bookSpinnerAdapter.books[position].numberOfChapters;
        activity.chapterSpinnerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
