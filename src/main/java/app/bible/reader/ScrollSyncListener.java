/*
 * Mirrors scrolling onto the presenter's primary list. Each pixel delta reported by the list this
 * listener is attached to is applied to primaryList with scrollBy, so both move by the same
 * amount.
 */
package app.bible.reader;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollSyncListener extends RecyclerView.OnScrollListener {
    public final BibleReaderPresenter reader;

    public ScrollSyncListener(BibleReaderPresenter reader) {
        this.reader = reader;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        this.reader.primaryList.scrollBy(dx, dy);
    }
}
