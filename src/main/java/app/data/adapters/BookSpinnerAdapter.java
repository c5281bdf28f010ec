package app.data.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.pelvatro.dataModels.Book;

/**
 * Spinner of books shown by their English and French titles; callers may swap books and notify.
 */
public class BookSpinnerAdapter extends ArrayAdapter<String> {

    public Book[] books;

    public BookSpinnerAdapter(Context context, Book[] books) {
        // No list goes to super, because getCount and getItem read books directly. Change the
        // books by assigning the array and calling notifyDataSetChanged, not through add.
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.books = books;
    }

    @Override
    public int getCount() {
        return books.length;
    }

    @Override
    public String getItem(int position) {
        return books[position].bookTitleEnglish + " | " + books[position].bookTitleFrench;
    }

    /**
     * The book's code, so that swapping the books tells the spinner's listener of the new book.
     */
    @Override
    public long getItemId(int position) {
        return books[position].bookCode;
    }
}
