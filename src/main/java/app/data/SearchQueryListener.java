package app.data;

import com.pelvatro.Chapters;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

public class SearchQueryListener implements MaterialSearchView.d_2 {

    public final Chapters chapters;

    public SearchQueryListener(Chapters chapters) {
        this.chapters = chapters;
    }


    @Override
    public boolean a(String query) {
        Chapters.forwardFilter(chapters, query, false);
        return false;
    }

    @Override
    public boolean b(String text) {
        return false;
    }
}
