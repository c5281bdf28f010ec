/*
 * Filters the chapters screen when a search is submitted. Text changes while typing do nothing.
 */
package app.data;

import com.pelvatro.Chapters;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

public class SearchQueryListener implements MaterialSearchView.OnQueryTextListener {

    public final Chapters chapters;

    public SearchQueryListener(Chapters chapters) {
        this.chapters = chapters;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // The filter only runs on submit. Returning false leaves the search view's default submit
        // handling in place.
        chapters.applyFilter(query, false);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        return false;
    }
}
