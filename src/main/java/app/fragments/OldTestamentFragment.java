package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.quiz.data.BookClue;
import app.quiz.data.ClueTable;

import com.pelvatro.dataModels.Book;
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
        filteredBooks.clear();
        filteredBooks.addAll(Arrays.asList(Constants.oldBooks));
        return view;
    }

    public void filterBooks(List<String> query)
    {
        filterBooks(this, Constants.oldBooks, query);
    }

    /**
     * Filters a book tab the way MainActivity.searchBooks filters all books: by the first query's
     * title match, else by the spoken-name clues of any query, kept to the tab's own books. A blank
     * first query restores the whole tab.
     */
    public static void filterBooks(AllBooksFragment fragment, Book[] books, List<String> query)
    {
        fragment.filteredBooks.clear();
        String text = query.get(0).trim().toLowerCase();
        if (!text.equals("")) {
            for (Book book : books) {
                if (book.bookTitleEnglish.trim().toLowerCase().contains(text)
                        || book.bookTitleYoruba.trim().toLowerCase().contains(text)) {
                    fragment.filteredBooks.add(book);
                }
            }
            // Fall back to the spoken-name clues when no title matches
            if (fragment.filteredBooks.size() < 1) {
                for (BookClue clue : ClueTable.clues) {
                    for (String phrase : query) {
                        if (clue.phrases.contains(phrase) && Arrays.asList(books).contains(clue.book)) {
                            fragment.filteredBooks.add(clue.book);
                            break;
                        }
                    }
                }
            }
        } else {
            fragment.filteredBooks.addAll(Arrays.asList(books));
        }
        // emptyText and booksAdapter are null until the fragment view exists.
        if (fragment.emptyText != null) {
            if (fragment.filteredBooks.size() < 1) {
                fragment.emptyText.setVisibility(View.VISIBLE);
                fragment.emptyText.setText("No book with name (" + query.get(0) + ") found");
            } else {
                fragment.emptyText.setVisibility(View.GONE);
            }
        }
        if (fragment.booksAdapter != null) {
            fragment.booksAdapter.notifyDataSetChanged();
        }
    }
}
