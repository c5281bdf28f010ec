/*
 * Click handler for one reference row. It stores everything the row needs when created and, on a
 * tap, forwards it all to its owning dialog's highlightReferences, which restyles every row and
 * reloads the verses.
 */
package app.bible.references;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.bible.data.BibleDatabase;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.CrossReference;

import java.util.List;

public final class ReferenceClickListener implements View.OnClickListener {
    /**
     * The dialog's list of row TextViews, the same object in every listener, so
     * highlightReferences can restyle all rows.
     */
    public final List views;
    public final CrossReference reference;
    /**
     * Index of this row in views; it picks which TextView becomes active.
     */
    public final int position;
    public final AppCompatActivity activity;
    /**
     * Database handle reused across taps; loadVerses reopens it when it has been closed.
     */
    public final BibleDatabase repository;
    public final BibleTextModel model;
    public final boolean isForeign;
    public final RecyclerView localList, foreignList;
    public final CrossReferenceDialog owner;

    public ReferenceClickListener(
            CrossReferenceDialog owner, List views, CrossReference reference, int position,
            AppCompatActivity activity, BibleDatabase repository, BibleTextModel model, boolean isForeign,
            RecyclerView localList, RecyclerView foreignList) {
        this.owner = owner;
        this.views = views;
        this.reference = reference;
        this.position = position;
        this.activity = activity;
        this.repository = repository;
        this.model = model;
        this.isForeign = isForeign;
        this.localList = localList;
        this.foreignList = foreignList;
    }

    @Override
    public void onClick(View v) {
        owner.highlightReferences(
                views, reference, position, activity, repository, model, isForeign, localList, foreignList, v);
    }
}
