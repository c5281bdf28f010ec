/*
 * Lists books in a RecyclerView and narrows that list for searches made elsewhere. onCreateView
 * fills filteredBooks with every book, and onViewCreated hands that list to BookListAdapter.
 * filterBooks later clears and refills the same list in place and then notifies the adapter. Dark
 * or light colors come from the darkModeKey preference or the global flag, applied when the view
 * is created and again on each resume.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bible.reader.AppPreferences;
import app.quiz.data.BookClue;
import app.quiz.data.ClueTable;
import app.reader.adapters.BookListAdapter;

import com.pelvatro.MainActivity;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandfrenchbible.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllBooksFragment extends Fragment
{
   public RecyclerView booksRecycler;
   public RecyclerView.LayoutManager booksLayoutManager;
   public Context context;
   /**
    * Always cleared and refilled, never reassigned, so the list object given to the adapter stays
    * the one these methods change.
    */
   public ArrayList<Book> filteredBooks = new ArrayList<>();
   public TextView emptyText;
   public AppPreferences prefs;
   public BookListAdapter booksAdapter;
   public LinearLayout contentView;
   public ConstraintLayout rootLayout;

   /**
    * Does nothing until onViewCreated has set booksAdapter and rootLayout; booksRecycler and context
    * are set in the same step, so they are non-null whenever this runs.
    */
   public void applyDarkMode()
   {
       if(booksAdapter != null && rootLayout != null)
       {
           // Dark mode gives the list and the root the same toolbarLight color and hands the
           // adapter a dark ripple drawable before every row is redrawn.
           booksRecycler.setBackgroundColor(context.getResources().getColor(R.color.toolbarLight));
           booksAdapter.darkModeDrawable = context.getResources().getDrawable(R.drawable.book_list_ripple_dark_mode);
           rootLayout.setBackgroundColor(context.getResources().getColor(R.color.toolbarLight));
           booksAdapter.notifyDataSetChanged();
       }
   }

    /**
     * Filters the tab's list to the given books for the home search: by the first query's title
     * match, else by the spoken-name clues of any query, kept to those books. A blank first query
     * restores them all.
     */
    public void filterBooks(Book[] books, List<String> query)
    {
        filteredBooks.clear();
        // Throws if query is empty. Only the first entry is trimmed and lowercased, for a
        // case-insensitive substring test; for example, "gen" matches a title containing
        // "Genesis".
        String text = query.get(0).trim().toLowerCase();
        if (!text.equals("")) {
            for (Book book : books) {
                if (book.bookTitleEnglish.trim().toLowerCase().contains(text)
                        || book.bookTitleFrench.trim().toLowerCase().contains(text)) {
                    filteredBooks.add(book);
                }
            }
            // Fall back to the spoken-name clues when no title matches
            if (filteredBooks.size() < 1) {
                for (BookClue clue : ClueTable.clues) {
                    for (String phrase : query) {
                        // The break adds each clue's book at most once, but two clues naming the
                        // same book add it twice; query entries are matched as given, without
                        // trimming or lowercasing.
                        if (clue.phrases.contains(phrase) && Arrays.asList(books).contains(clue.book)) {
                            filteredBooks.add(clue.book);
                            break;
                        }
                    }
                }
            }
        } else {
            // Keeps the books in the order the caller passed them.
            filteredBooks.addAll(Arrays.asList(books));
        }
        // emptyText and booksAdapter are null until the fragment view exists.
        if (emptyText != null) {
            if (filteredBooks.size() < 1) {
                emptyText.setVisibility(View.VISIBLE);
                // Shows the first query untrimmed, as it was entered.
                emptyText.setText("No book with name (" + query.get(0) + ") found");
            } else {
                emptyText.setVisibility(View.GONE);
            }
        }
        if (booksAdapter != null) {
            booksAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Resets to all books whenever the view is recreated, so any filter applied earlier is
        // dropped.
        filteredBooks.clear();
        filteredBooks.addAll(Arrays.asList(Constants.allBooks));
       return inflater.inflate(R.layout.all_testaments,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view,savedInstanceState);

        try
        {
            // The cast fails when another activity hosts the fragment; that case is logged and the
            // sync button is left unchanged.
            if(getActivity() != null){
            ((MainActivity)getActivity()).setSyncButtonVisible(false);
            }
        } catch (ClassCastException e)
          {
              e.printStackTrace();
          }
        prefs = AppPreferences.getInstance();


        contentView = view.findViewById(R.id.content_view);
        rootLayout = view.findViewById(R.id.root);
        context = getContext();
        booksRecycler = view.findViewById(R.id.allBooksRecyclerView);
        emptyText = view.findViewById(R.id.no_book_found);

        booksLayoutManager = new LinearLayoutManager(context);
        booksRecycler.setLayoutManager(booksLayoutManager);
        booksRecycler.hasFixedSize();
        booksAdapter =  new BookListAdapter(context,filteredBooks,null);

        // Dark mode is on if the darkModeKey preference holds the string "true" or if the global
        // flag is set.
        if(prefs.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled)
        {
            applyDarkMode();
        }
        booksRecycler.setAdapter(booksAdapter);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        // Checked again on each resume, so a theme change made while the fragment was away takes
        // effect here.
        if(!prefs.getString("darkModeKey").equals("true") && !Constants.isDarkModeEnabled)
        {
            if(booksAdapter != null && rootLayout != null)
            {
                booksRecycler.setBackgroundColor(context.getResources()
                                                           .getColor(R.color.book_list_recycler_view_background_color));
                booksAdapter.darkModeDrawable = null;
                // Light mode leaves the root transparent, while the list gets its own background
                // color.
                rootLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                booksAdapter.notifyDataSetChanged();
            }

        } else
        {
            applyDarkMode();
        }
        super.onResume();
    }
}
