/*
 * Shows each Book as a checkable row labelled "English title | French title", with the check icon
 * tinted by the book's isBookSelected flag. Tapping a row flips that flag on the Book object
 * itself and retints only that row's icon. Selection state therefore lives in the shared Book
 * instances, not in the adapter.
 */
package app.reader.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.dataModels.Book;
import com.pelvatro.superenglishandfrenchbible.R;

import java.util.Arrays;
import java.util.List;

public class BookSelectionAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<Book> books;

    public BookSelectionAdapter(Context context, List<Book> books) {
        this.context = context;
        this.books = books;
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the given array. No notify call follows,
     * so the caller has to refresh the list itself.
     */
    public void setBooks(Book[] books) {
        this.books = Arrays.asList(books);
    }

    public class SelectionViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public TextView titleText;
        public ImageView checkIcon;

        public SelectionViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root);
            titleText = itemView.findViewById(R.id.title);
            checkIcon = itemView.findViewById(R.id.check);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.books_selection_layout, parent, false);
        return new SelectionViewHolder(view);
    }

    /**
     * Selected books get the book_18 colour and unselected books get the list_background colour,
     * applied as a colour filter over the icon.
     */
    public final void setCheckTint(ImageView check, boolean isSelected) {
        if (isSelected) {
            check.setColorFilter(context.getResources().getColor(R.color.book_18));
        } else {
            check.setColorFilter(context.getResources().getColor(R.color.list_background));
        }
    }

    /**
     * Flips the flag and retints this holder's icon directly instead of notifying the adapter, so
     * the change shows without a rebind.
     */
    public void toggleBook(Book book, SelectionViewHolder holder, View view) {

        if (book.isBookSelected) {
            book.isBookSelected = false;
        } else {
            book.isBookSelected = true;
        }

        setCheckTint(holder.checkIcon, book.isBookSelected);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
            int position) {
        final SelectionViewHolder selectionHolder = (SelectionViewHolder) holder;
        // The click lambda captures this Book and this holder, so a tap toggles the book that was
        // bound at bind time.
        final Book book = books.get(holder.getAdapterPosition());
        setCheckTint(selectionHolder.checkIcon, book.isBookSelected);
        String display = book.bookTitleEnglish + " | " + book.bookTitleFrench;
        selectionHolder.titleText.setText(display);

        selectionHolder.rootLayout.setOnClickListener(view -> {
            toggleBook(book, selectionHolder, view);
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Ids and view types both equal the position. Because each position is its own view type,
     * RecyclerView only reuses a holder for the same position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
