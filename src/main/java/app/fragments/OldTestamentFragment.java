/*
 * Narrows the inherited book list to the Old Testament books and runs the inherited filter over
 * that set only, so this tab's search and its starting list stay within those books.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvatro.dataModels.Constants;

import java.util.Arrays;
import java.util.List;

/**
 * AllBooksFragment over the Old Testament books only (Constants.oldBooks), with a filter for the
 * home search.
 */
public class OldTestamentFragment extends AllBooksFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Drops whatever the parent's onCreateView left in filteredBooks, so the list starts out
        // holding exactly Constants.oldBooks.
        filteredBooks.clear();
        filteredBooks.addAll(Arrays.asList(Constants.oldBooks));
        return view;
    }

    public void filterBooks(List<String> query)
    {
        // Hands the Old Testament array to the inherited two-argument filterBooks as the set of
        // books to search.
        filterBooks(Constants.oldBooks, query);
    }
}
