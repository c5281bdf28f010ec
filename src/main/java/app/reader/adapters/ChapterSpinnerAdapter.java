/*
 * Lists the chapter numbers 1 to count for a spinner without keeping any backing list.
 */
package app.reader.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner of the chapter numbers 1 to count; callers change count and notify.
 */
public class ChapterSpinnerAdapter extends ArrayAdapter<Integer> {

    /**
     * getCount returns this directly, so after changing it the caller must call
     * notifyDataSetChanged.
     */
    public int count;

    public ChapterSpinnerAdapter(Context context, int count) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Integer getItem(int position) {
        // The item is computed from the position: position 0 gives chapter 1, and position 4 gives
        // 5.
        return position + 1;
    }
}
