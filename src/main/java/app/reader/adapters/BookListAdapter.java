/*
 * Binds a list of Book entries into tappable rows showing the English title, its first letter in a
 * coloured box, a second title in title case and an author line. A tap on any part of a row goes
 * to openBook. When a ReaderCallback was given, openBook casts it to BibleReader and switches that
 * screen in place from its pager and tabs to a chapter list numbered 1 to numberOfChapters. With
 * no callback, it copies the book into static Constants fields and then starts the Chapters
 * activity. Row styling is chosen on every bind from whether darkModeDrawable is non-null.
 */
package app.reader.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.bible.callbacks.ReaderCallback;
import common.utils.AppUtils;
import com.pelvatro.BibleReader;
import com.pelvatro.Chapters;
import com.pelvatro.MainActivity;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandfrenchbible.R;

import java.util.ArrayList;
import java.util.Random;

public class BookListAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<Book> books;
    public Resources resources;
    /**
     * Optional. When it is non-null it must be a BibleReader, because openBook casts it and drives
     * that screen's views directly.
     */
    public ReaderCallback listener;
    /**
     * Only tested against null: any non-null value switches every row bound afterwards to the
     * dark-mode backgrounds and text colours.
     */
    public Drawable darkModeDrawable;

    public BookListAdapter(Context context, ArrayList<Book> books, ReaderCallback listener) {
        this.context = context;
        this.books = books;
        // Cached once so onBindViewHolder can resolve drawables and colours without a lookup per
        // row.
        resources = context.getResources();
        this.listener = listener;
    }

    public static class BookViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout bookBox;
        public TextView titleText;
        public TextView alphabetText;
        public TextView titleTwiText;
        public ImageView starIcon;
        public TextView authorText;
        public RelativeLayout rootLayout;
        public TextView separatorView;

        /**
         * Looks up each child view once per inflated row, so binding only sets values on the
         * cached references.
         */
        public BookViewHolder(View view) {
            super(view);

            titleText = view.findViewById(R.id.allBooksSingleRowTextView);
            bookBox = view.findViewById(R.id.allTestamentsBookBox);
            alphabetText = view.findViewById(R.id.allTestamentsAlphabet);
            titleTwiText = view.findViewById(R.id.allBooksSingleRowTextTwi);
            starIcon = view.findViewById(R.id.iconStar);
            authorText = view.findViewById(R.id.bookAuthor);
            rootLayout = view.findViewById(R.id.book_list_root);
            separatorView = view.findViewById(R.id.separator);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_testament_single_row, parent, false);
        return new BookViewHolder(view);
    }

    public final void openBook(Book book) {
        // open book if the user selects it from the list
        if (listener != null) {
            // The cast throws ClassCastException if the callback is any other ReaderCallback
            // implementation.
            BibleReader bibleReader = (BibleReader) listener;
            bibleReader.viewPager.setVisibility(View.GONE);
            bibleReader.tabLayout.setVisibility(View.GONE);
            bibleReader.chapterRecycler.setVisibility(View.VISIBLE);
            // Both lists are emptied before the refill so the chapters of a previously opened book
            // do not remain. For a book with 3 chapters, both become [1, 2, 3].
            bibleReader.filteredChapters.clear();
            bibleReader.chapterNumbers.clear();
            bibleReader.book = book;
            for (int i = 0; i < book.numberOfChapters; i++) {
                bibleReader.chapterNumbers.add(i + 1);
                bibleReader.filteredChapters.add(i + 1);
            }

            // The layout animation is attached before notifyDataSetChanged so that the refreshed
            // chapter rows animate in.
            LayoutAnimationController controller =
                    AnimationUtils.loadLayoutAnimation(bibleReader,
                            R.anim.chapters_animation_layout);
            bibleReader.chapterRecycler.setLayoutAnimation(controller);
            bibleReader.chapterAdapter.notifyDataSetChanged();
            bibleReader.backButtonImage.setVisibility(View.VISIBLE);
            if (bibleReader.searchEditText != null) {
                bibleReader.searchEditText.setText("");
                // The search box now filters chapter numbers, so it takes numeric input. The hint
                // uses the French title when the language_settings preference equals the
                // R.string.local text, and the English title otherwise.
                bibleReader.searchEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                String title = bibleReader.preferences
                        .getString("language_settings")
                        .equals(bibleReader.resources.getString(R.string.local)) ?
                        book.bookTitleFrench : book.bookTitleEnglish;

                bibleReader.searchEditText.setHint(
                        bibleReader.resources.getString(R.string.search_chapter) + " " + title
                );
            }
            bibleReader.hideKeyboard();
            return;
        }

        // Chapters receives its book through static Constants fields rather than intent extras, so
        // these must be assigned before startActivity. Note that the French title is stored in
        // BookTitleTwi.
        Intent intent = new Intent(context, Chapters.class);
        Constants.BookTitleEnglish = book.bookTitleEnglish;
        Constants.BookTitleTwi = book.bookTitleFrench;
        Constants.BookNumberOfChapters = book.numberOfChapters;
        // The static search view of MainActivity may not exist yet, so it is only closed when
        // present.
        if (MainActivity.searchView != null) {
            MainActivity.searchView.closeSearch();
        }
        context.startActivity(intent);
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        BookViewHolder myHolder = (BookViewHolder) holder;
        // Each click lambda captures this Book, so a tap opens the book that was bound to the row
        // at bind time.
        final Book book = books.get(holder.getAdapterPosition());

        myHolder.titleText.setText(book.bookTitleEnglish);
        myHolder.alphabetText.setText(book.bookTitleEnglish.substring(0,1));

        // For the package com.pelvatro.catholicbible the second title and its separator are
        // blanked; every other package shows the title-cased second title.
        if (!context.getPackageName().equals("com.pelvatro.catholicbible")) {
            myHolder.titleTwiText.setText(AppUtils.toTitleCase(book.bookTitleFrench));
        } else {
            myHolder.separatorView.setText("");
            myHolder.titleTwiText.setText("");
        }

        myHolder.authorText.setText("Book written by: " + book.bookAuthor);

        // The root and the three text views all get the same listener, so a tap on a text view
        // that consumes clicks still opens the book.
        myHolder.rootLayout.setOnClickListener(view -> openBook(book));

        myHolder.titleText.setOnClickListener(view -> openBook(book));

        myHolder.titleTwiText.setOnClickListener(view -> openBook(book));

        myHolder.authorText.setOnClickListener(view -> openBook(book));

        // nextInt(19) yields 0 to 18, which is used as an index into AppUtils.bookColors, so that
        // array needs at least 19 entries. A new colour is picked on each bind, so a row can
        // change colour when it scrolls back into view.
        Random random = new Random();
        int number = random.nextInt(19);

        MyApplication.setDrawableColor(myHolder.bookBox.getBackground(), ContextCompat.getColor(context, AppUtils.bookColors[number]));

        // Both branches set every background and text colour they touch, so a recycled holder does
        // not keep the styling of the other theme.
        if (darkModeDrawable != null) {
            myHolder.rootLayout.setBackground(resources.getDrawable(R.drawable.book_list_ripple_dark_mode));
            myHolder.titleText.setTextColor(resources.getColor(R.color.darkModeTwiTextColor));
            myHolder.titleTwiText.setTextColor(resources.getColor(R.color.darkModeTwiTextColor));
            myHolder.authorText.setBackground(resources.getDrawable(R.drawable.book_written_by_dark_mode_background));
            myHolder.authorText.setTextColor(resources.getColor(R.color.darkModeBookWrittenByTextColor));
        } else {
            myHolder.rootLayout.setBackground(resources.getDrawable(R.drawable.book_list_ripple));
            myHolder.titleText.setTextColor(resources.getColor(R.color.darkColor));
            myHolder.titleTwiText.setTextColor(resources.getColor(R.color.darkColor));
            myHolder.authorText.setBackground(resources.getDrawable(R.drawable.book_written_by_background));
            myHolder.authorText.setTextColor(resources.getColor(R.color.sevens));
        }

    }


    @Override
    public int getItemCount() {
        return books.size();
    }
}
