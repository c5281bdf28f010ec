/*
 * Shows one chapter in two RecyclerView columns whose texts a BibleReaderPresenter loads: the
 * primary column holds the chosen version and the secondary column holds the default version.
 * onCreate reads the book, chapter, bookmark id and verse extras, builds the presenter and its two
 * VerseAdapters, and applies font size, dark mode and display mode from AppPreferences. It then
 * adds one tab per version, sets up any quick passage and loads the texts. The static shareList
 * and menu are shared with VerseAdapter; updateShareMenuVisibility keeps the share and bookmark
 * items in step with the selection, and saving a bookmark writes through DatabaseHelper, then
 * reopens the shared database and reloads the chapter.
 */
package com.pelvatro;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.ShareModel;
import com.pelvatro.services.DictionaryDownloadService;
import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.callbacks.ReaderCallback;
import app.bible.data.BibleDatabase;
import app.bible.data.DatabaseHelper;
import app.bible.reader.AppPreferences;
import app.bible.reader.BibleReaderPresenter;
import app.bible.reader.ScrollSyncListener;
import app.data.ui.PopupDialogFragment;
import app.reader.adapters.BookListAdapter;
import app.reader.adapters.VerseAdapter;

import common.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The reading screen: one chapter (or a quick passage of it) in the chosen version beside the
 * default English version, as Settings' display mode allows, with version tabs, synced
 * scrolling, a book and chapter browser, and sharing or bookmarking of long-pressed verses.
 */
public class BibleReader extends AppCompatActivity implements ReaderCallback {

    /**
     * The verses selected by a long press in either column; VerseAdapter fills it.
     */
    public static List<ShareModel> shareList = new ArrayList<>();
    /**
     * The menu of the reader on screen, whose share and bookmark items follow shareList.
     */
    public static Menu menu;

    /**
     * Owns the text lists, adapters and RecyclerViews; its repository is reused below as database.
     */
    public BibleReaderPresenter presenter;
    public BibleDatabase database;
    /**
     * Non-empty only for a quick passage, which makes the presenter load just those verses.
     */
    public List<ShareModel> passageList = new ArrayList<>();
    public BibleVersion selectedVersion;
    /**
     * bookTwi holds the French title, since openChapter puts bookTitleFrench under the Twi key.
     * verses is the raw "verses" extra, or "" when absent.
     */
    public String bookEnglish, bookTwi, verses;
    public int chapter;
    /**
     * The my_bookmarks id when opened from a bookmark; bookmarking then updates that row.
     */
    public int bookmarkId;
    public AppPreferences preferences;
    public Resources resources;
    public PopupDialogFragment bookmarkDialog;

    // The book and chapter browser; BookListAdapter switches it from books to chapters.
    public LinearLayout booksPanel;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public RecyclerView chapterRecycler;
    public RecyclerView.Adapter chapterAdapter;
    public List<Integer> chapterNumbers = new ArrayList<>();
    public List<Integer> filteredChapters = new ArrayList<>();
    /**
     * The book whose chapters the grid lists; openChapter reads its titles and chapter count, so
     * it must be set before a chapter is tapped.
     */
    public Book book;
    public ImageView backButtonImage;
    /**
     * This browser has no search box, so it stays null, which BookListAdapter allows.
     */
    public EditText searchEditText;

    /**
     * Shows the share and bookmark items only while verses are selected.
     */
    public static void updateShareMenuVisibility() {
        // menu stays null until onCreateOptionsMenu runs, so earlier calls do nothing;
        // onCreateOptionsMenu applies the current state when it runs.
        if (menu != null) {
            menu.findItem(R.id.action_share_verses).setVisible(shareList.size() > 0);
            menu.findItem(R.id.action_bookmark_verses).setVisible(shareList.size() > 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bible_reader);
        Toolbar toolbar = findViewById(R.id.reader_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        resources = getResources();
        preferences = AppPreferences.getInstance();
        // shareList is static, so verses selected in an earlier reader would otherwise still count
        // here.
        shareList.clear();

        Bundle extras = getIntent().getExtras();
        bookEnglish = extras.getString(Constants.bookTitleEnglishKey);
        bookTwi = extras.getString(Constants.bookTitleTwiKey);
        // A missing chapter extra gives chapter 1, and a missing id gives 0, which means the
        // reader was not opened from a bookmark.
        chapter = extras.getInt(Constants.bookChapterKey, 1);
        bookmarkId = extras.getInt("id", 0);
        verses = extras.getString("verses", "");

        String language = preferences.getString("language_settings");
        // The title uses the local book name for either local language setting and the English
        // name otherwise, for example "Genesis 3".
        setTitle((AppUtils.isLocalMain(language) || AppUtils.isLocalSecondary(language)
                ? AppUtils.toTitleCase(bookTwi) : bookEnglish) + " " + chapter);
        TextView titleView = findViewById(R.id.reader_title);
        titleView.setText(bookEnglish + " | " + bookTwi + " " + chapter);

        RecyclerView primaryList = findViewById(R.id.reader_primary_list);
        RecyclerView secondaryList = findViewById(R.id.reader_secondary_list);
        primaryList.setLayoutManager(new LinearLayoutManager(this));
        secondaryList.setLayoutManager(new LinearLayoutManager(this));
        LinearLayout footer = findViewById(R.id.reader_version_tabs);

        // passageList is handed over while still empty and is filled only at the quick-passage
        // step, which runs before loadTexts.
        presenter = new BibleReaderPresenter(passageList, bookEnglish, chapter, this,
                findViewById(R.id.reader_version_label), titleView, findViewById(R.id.reader_header), footer,
                primaryList, secondaryList, null);
        database = presenter.repository;
        // The adapters wrap the presenter's own text lists, so they can only be built after the
        // presenter exists.
        presenter.primaryAdapter = new VerseAdapter(this, presenter.primaryTexts);
        presenter.secondaryAdapter = new VerseAdapter(this, presenter.secondaryTexts);
        // Settings keeps the font size under this key.
        if (!preferences.getString("versionDefault").equals("")) {
            try {
                // Both columns get the same size; a stored value that is not a number leaves the
                // adapters' default size.
                presenter.primaryAdapter.textSize = presenter.secondaryAdapter.textSize =
                        Integer.parseInt(preferences.getString("versionDefault"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Dark mode is on when the stored string is "true" or the global flag is set.
        boolean darkMode = preferences.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled;
        if (darkMode) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor exists only from Lollipop, so older devices keep their status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.darkModeStatusBar));
            }
            findViewById(R.id.reader_root).setBackgroundColor(resources.getColor(R.color.darkModeTwi));
            toolbar.setBackgroundColor(resources.getColor(R.color.toolbarLight));
            titleView.setTextColor(resources.getColor(R.color.colorPrimaryLight2));
            presenter.primaryAdapter.textColor = presenter.secondaryAdapter.textColor =
                    resources.getColor(R.color.darkModeTwiTextColor);
        }
        // Size and colour are set before the adapters are attached, so the first bind already uses
        // them.
        primaryList.setAdapter(presenter.primaryAdapter);
        secondaryList.setAdapter(presenter.secondaryAdapter);
        // Scrolling the default version's column scrolls the chosen version's column with it.
        secondaryList.addOnScrollListener(new ScrollSyncListener(presenter));

        // Display mode from Settings: "" or "Both", "English Only", anything else French only.
        String display = preferences.getString("booksettings");
        // "English Only" hides the chosen-version column and its tabs, leaving the default
        // version. Any value other than "" or "Both" hides the default column instead.
        if (display.equals("English Only")) {
            primaryList.setVisibility(View.GONE);
            findViewById(R.id.reader_version_tabs_scroll).setVisibility(View.GONE);
        } else if (!display.equals("") && !display.equals("Both")) {
            secondaryList.setVisibility(View.GONE);
        }

        // One tab per installed version; the local-language version comes first and is the
        // chosen one at the start.
        List<BibleVersion> versions = database.getBibleVersions(false);
        // The first version starts as the chosen one; an empty version list would make get(0)
        // throw.
        selectedVersion = versions.get(0);
        for (int i = 0; i < versions.size(); i++) {
            final BibleVersion version = versions.get(i);
            final int position = i;
            final TextView tab = (TextView) getLayoutInflater().inflate(R.layout.bible_reader_version_tab, footer, false);
            tab.setText(version.title);
            // Only the first tab is styled active here; later restyling is left to
            // presenter.selectVersion.
            tab.setBackgroundResource(i == 0 ? R.drawable.reference_active_background : R.drawable.reference_inactive_background);
            tab.setTextColor(resources.getColor(i == 0 ? R.color.colorWhite : R.color.black));
            tab.setOnClickListener(v -> {
                selectedVersion = version;
                presenter.selectVersion(version, position, tab, footer);
            });
            // Each tab is also kept in presenter.referenceViews as well as being added to the
            // footer.
            presenter.referenceViews.add(tab);
            footer.addView(tab);
        }

        // Written as "yes".equals so a missing extra counts as false. A quick passage sets the
        // filter and passageList before loadTexts runs.
        if ("yes".equals(extras.getString("isQuickVerse"))) {
            presenter.passageFilter = verses;
            passageList.addAll(toShareModels(verses));
        }
        // Must run before scrollToVerse, which searches the secondary texts this call loads.
        presenter.loadTexts(selectedVersion.tablename, true);
        if (bookmarkId > 0) {
            // The bookmark's verses start selected, so choosing a colour updates the bookmark.
            shareList.addAll(toShareModels(verses));
            // Scrolls to the first selected verse, or to verse 1 when the query returned none.
            scrollToVerse(shareList.size() > 0 ? shareList.get(0).versenum : 1);
        } else if (extras.getBoolean("isDeepSearch", false)) {
            // For a deep search, "verses" must hold a single number such as "16".
            scrollToVerse(Integer.parseInt(verses));
        }

        setUpBooksPanel(darkMode);
    }

    /**
     * The given verses ("16", "3-5", "1,4") of this chapter in the default version.
     */
    public final List<ShareModel> toShareModels(String verseList) {
        List<ShareModel> models = new ArrayList<>();
        // Queries presenter.currentVersion's table. Each returned verse becomes a ShareModel
        // marked selected, with 0 and the verse's bookmarkCode.
        for (BibleTextModel model : database.queryVerses(presenter.currentVersion.tablename, bookEnglish, chapter,
                verseList).bibleTextModels) {
            models.add(new ShareModel(true, model.verseNumber, model.verseText, 0, model.bookmarkCode));
        }
        return models;
    }

    public final void scrollToVerse(int verse) {
        // Finds the row index of the verse in the secondary texts and scrolls both lists to that
        // same index, which assumes both columns share row order. With no match nothing scrolls,
        // and with several matches the last one wins.
        for (int i = 0; i < presenter.secondaryTexts.size(); i++) {
            if (presenter.secondaryTexts.get(i).verseNumber == verse) {
                presenter.secondaryList.scrollToPosition(i);
                presenter.primaryList.scrollToPosition(i);
            }
        }
    }

    /**
     * The books of the three testament tabs open in place as a chapter grid; a chapter opens in a
     * new reader.
     */
    public final void setUpBooksPanel(boolean darkMode) {
        booksPanel = findViewById(R.id.reader_books_panel);
        viewPager = findViewById(R.id.reader_books_pager);
        tabLayout = findViewById(R.id.reader_books_tabs);
        chapterRecycler = findViewById(R.id.reader_chapters_list);
        backButtonImage = findViewById(R.id.reader_books_back);
        // Page i shows testaments[i] under titles[i], so both arrays must keep the same length and
        // order.
        final Book[][] testaments = {Constants.allBooks, Constants.oldBooks, Constants.newBooks};
        final int[] titles = {R.string.tab_all_books, R.string.tab_old_testament, R.string.tab_new_testament};
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return testaments.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page object is the RecyclerView itself, as instantiateItem returns it.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                RecyclerView books = new RecyclerView(BibleReader.this);
                books.setLayoutManager(new LinearLayoutManager(BibleReader.this));
                // Arrays.asList gives a fixed-size view of the constant array; copying it into an
                // ArrayList gives the adapter a list it can resize.
                BookListAdapter adapter = new BookListAdapter(BibleReader.this,
                        new ArrayList<>(Arrays.asList(testaments[position])), BibleReader.this);
                if (darkMode) {
                    adapter.darkModeDrawable = resources.getDrawable(R.drawable.book_list_ripple_dark_mode);
                }
                books.setAdapter(adapter);
                container.addView(books);
                return books;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The page view is removed when the pager discards it and is rebuilt through
                // instantiateItem when needed again.
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return resources.getString(titles[position]);
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        // Chapters are laid out three to a row.
        chapterRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        chapterAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chapters_single_row, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final int number = filteredChapters.get(position);
                ((TextView) holder.itemView.findViewById(R.id.chapterNumber)).setText(String.valueOf(number));
                // The listener is re-set on every bind, so a recycled cell opens its current
                // chapter.
                holder.itemView.setOnClickListener(v -> openChapter(number));
            }

            @Override
            public int getItemCount() {
                return filteredChapters.size();
            }
        };
        chapterRecycler.setAdapter(chapterAdapter);
        // Returns from the chapter grid to the testament tabs; the back button hides itself too.
        backButtonImage.setOnClickListener(v -> {
            chapterRecycler.setVisibility(View.GONE);
            backButtonImage.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        });
    }

    public final void openChapter(int number) {
        // A fresh reader is started and this one finished, so the screens do not pile up as
        // chapters change.
        Intent intent = new Intent(this, BibleReader.class);
        intent.putExtra(Constants.bookTitleEnglishKey, book.bookTitleEnglish);
        intent.putExtra(Constants.bookTitleTwiKey, book.bookTitleFrench);
        intent.putExtra(Constants.bookChapterKey, number);
        intent.putExtra(Constants.numberOfChaptersKey, book.numberOfChapters);
        startActivity(intent);
        finish();
    }

    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's token, so the keyboard is hidden whichever view has focus.
        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * The selected verse numbers in order, as a comma list such as "3,4,7".
     */
    public final String selectedVerses() {
        List<Integer> numbers = new ArrayList<>();
        for (ShareModel model : shareList) {
            numbers.add(model.versenum);
        }
        // Numbers are sorted, so a selection made as 7, 3, 4 gives "3,4,7".
        Collections.sort(numbers);
        return TextUtils.join(",", numbers);
    }

    public final void shareVerses() {
        // shareList is sorted in place so the shared text lists verses in order. For example,
        // "John 3:16,17" is followed by "16. ..." and "17. ...".
        Collections.sort(shareList, (a, b) -> a.versenum - b.versenum);
        StringBuilder text = new StringBuilder(bookEnglish + " " + chapter + ":" + selectedVerses());
        for (ShareModel model : shareList) {
            text.append("\n").append(model.versenum).append(". ").append(model.text);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        startActivity(Intent.createChooser(send, resources.getString(R.string.choose_app_to_share)));
        // The selection is cleared as soon as the chooser is started.
        clearSelection();
    }

    public final void showBookmarkDialog() {
        bookmarkDialog = PopupDialogFragment.newInstance(R.layout.bible_reader_bookmark_dialog, (view, bundle) -> {
            int[] buttons = {R.id.bookmark_colour_1, R.id.bookmark_colour_2, R.id.bookmark_colour_3,
                    R.id.bookmark_colour_4, R.id.bookmark_colour_5};
            // The colour codes "1" to "5" are the ones MyApplication turns into bk_color_1..5.
            for (int i = 0; i < buttons.length; i++) {
                // Buttons 0 to 4 map to the colour codes "1" to "5".
                final String colour = String.valueOf(i + 1);
                view.findViewById(buttons[i]).setOnClickListener(v -> {
                    // The dialog is dismissed before saving, since saving reloads the chapter.
                    bookmarkDialog.dismiss();
                    saveBookmark(colour);
                });
            }
        }, R.style.DialogAnimation);
        bookmarkDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Saves the selected verses as a new bookmark, or as the opened bookmark, with the colour,
     * then reloads the chapter so the colour shows.
     */
    public final void saveBookmark(String colour) {
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        SQLiteDatabase data = dbHelper.getWritableDatabase();
        // The verse list is read here, before shareList is cleared below.
        String verseList = selectedVerses();
        ContentValues values = new ContentValues();
        values.put("bookMarkColor", colour);
        values.put("verseNum", verseList);
        if (bookmarkId > 0) {
            // For an opened bookmark, its code is looked up by _id and passed to updateBookmark
            // together with the new colour and verses.
            String code = DatabaseUtils.stringForQuery(data, "SELECT bookMarkCode FROM my_bookmarks WHERE _id=?",
                    new String[]{String.valueOf(bookmarkId)});
            dbHelper.updateBookmark(this, data, values, bookmarkId, code, bookEnglish, bookTwi, chapter, verseList);
        } else {
            // A new bookmark's title reads like "John 3:16,17", and its code comes from
            // timestampWithZone.
            values.put("title", bookEnglish + " " + chapter + ":" + verseList);
            values.put("bookEnglish", bookEnglish);
            values.put("bookTwi", bookTwi);
            values.put("chapterNum", chapter);
            values.put("bookMarkCode", DatabaseHelper.timestampWithZone());
            values.put("dateCreated", DatabaseHelper.currentTimestamp());
            dbHelper.insertBookmark(this, data, values, colour);
        }
        // Closes this method's own DatabaseHelper connection.
        data.close();
        AppUtils.showToast(this, resources.getString(bookmarkId > 0 ? R.string.reader_bookmark_updated
                : R.string.reader_bookmark_saved));
        shareList.clear();
        // updateBookmark closes the shared database.
        database.openDatabase();
        // Reloads the chapter with the selection already cleared, so the new bookmark colour shows
        // and no verses stay highlighted.
        presenter.loadTexts(selectedVersion.tablename, true);
        // The selection is now empty, so the share and bookmark items are hidden.
        updateShareMenuVisibility();
    }

    public final void clearSelection() {
        shareList.clear();
        // Both columns are redrawn so no verse still looks selected.
        presenter.primaryAdapter.notifyDataSetChanged();
        presenter.secondaryAdapter.notifyDataSetChanged();
        updateShareMenuVisibility();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bible_reader, menu);
        // Kept in the static field so updateShareMenuVisibility can reach this menu.
        BibleReader.menu = menu;
        updateShareMenuVisibility();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_reader_books) {
            // The books action toggles the book and chapter panel.
            booksPanel.setVisibility(booksPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.action_share_verses) {
            shareVerses();
        } else if (id == R.id.action_bookmark_verses) {
            showBookmarkDialog();
        } else if (id == R.id.action_download_references) {
            startActivity(new Intent(this, CrossReferenceDownloadActivity.class));
        } else if (id == R.id.action_download_dictionary) {
            startService(new Intent(this, DictionaryDownloadService.class));
        }
        // The superclass is still called for every item, including after finish for the home item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open books panel and only then leaves the reader.
        if (booksPanel.getVisibility() == View.VISIBLE) {
            booksPanel.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
