/*
 * Runs a keyword search over the verses of a chosen group of books and shows the matches in a list
 * that has one ad row. onCreate reads the book group, keyword and language from the launching
 * intent. buildBookClause turns the group into a quoted SQL IN list, and onCreate then calls
 * startSearch. startSearch queries the local Bible database on a background thread and hands the
 * new rows to the adapter on the UI thread. Pull-to-refresh clears the list and searches again.
 * The adapter places a native ad at position 1, and the ad it receives is kept so onDestroy can
 * release it.
 */
package com.pelvatro;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.DeepSearch;
import com.pelvatro.dataModels.DeepSearchModel;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.gms.ads.nativead.NativeAd;

import app.data.DeepSearchClickListener;
import app.bible.data.BibleDatabase;

import common.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DeepSearchResults extends AppCompatActivity {
    /**
     * Shared database helper; startSearch opens it before each query, and the worker thread reads
     * its database field.
     */
    public BibleDatabase databaseHelper;
    public RecyclerView recyclerView;
    public TextView emptyView;
    /**
     * Parenthesised list of quoted book titles, set in onCreate and pasted after "book IN" in the
     * query.
     */
    public String bookClause = "";
    /**
     * Search text; startSearch wraps it in % wildcards and binds it as a LIKE parameter, so it
     * matches anywhere in a verse.
     */
    public String keyword = "";
    public Context context;
    /**
     * The list the adapter starts with; refreshResults empties it, while a finished search gives
     * the adapter its own new list instead.
     */
    public List<DeepSearchModel> results = new ArrayList<>();
    public SearchResultsAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Resources resources;
    /**
     * Set by the adapter's onLoad and destroyed in onDestroy.
     */
    public NativeAd nativeAd;
    /**
     * Name of the verse table to search, such as niv_english; it also decides which title field
     * buildBookClause uses.
     */
    public String language = "";



    /**
     * Joins one title per book, each in single quotes and separated by commas, inside parentheses.
     * For two books titled Genesis and Exodus with language niv_english, the result is
     * ('Genesis','Exodus'). An empty array gives (). It reads the language field, so language must
     * be set before this is called.
     */
    public final String buildBookClause(Book[] books) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");

        for (int i = 0; i < books.length; i++) {

            // English titles are used for niv_english, and for niv_french in the Malagasy package,
            // where the search reads the niv_english table. Every other language uses the French
            // title field. The titles must match the "book" column of the searched table.
            if (language.equals("niv_english")
                    ||
                    (getPackageName().equalsIgnoreCase("com.pelvatro.superenglishandmalagasybible")
                    && language.equalsIgnoreCase("niv_french"))){
                // Only the last book leaves out the trailing comma, so the list stays valid SQL.
                if (i >= books.length - 1) {
                    sb.append("'" + books[i].bookTitleEnglish + "'");
                } else {
                    sb.append("'" + books[i].bookTitleEnglish + "',");
                }
                continue;
            }

            if (getPackageName().equalsIgnoreCase("com.pelvatro.superenglishandmalagasybible")
                    && language.equalsIgnoreCase("niv_french")){
                if (i >= books.length - 1) {
                    sb.append("'" + books[i].bookTitleEnglish + "'");
                } else {
                    sb.append("'" + books[i].bookTitleEnglish + "',");
                }
                continue;
            }

            // Any language outside the English cases above uses the French title field.
            if (i >= books.length - 1) {
                sb.append("'" + books[i].bookTitleFrench + "'");
            } else {
                sb.append("'" + books[i].bookTitleFrench + "',");
            }

        }
        sb.append(")");
        return sb.toString();
    }


    /**
     * Empties the visible list at once, so old matches disappear while the new search runs. It
     * then searches again with the same book list and keyword.
     */
    public void refreshResults() {
        this.results.clear();
        this.adapter.models = results;
        this.adapter.notifyDataSetChanged();
        this.startSearch();
    }


    /**
     * Shows the refresh spinner, opens the database on the calling thread and runs the query on a
     * new thread. The result list is built fresh on that thread and is handed to the adapter only
     * inside runOnUiThread, because RecyclerView must be changed from the UI thread.
     */
    public final void startSearch() {
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setColorSchemeColors(
                resources.getColor(R.color.colorPrimaryLight),
                resources.getColor(R.color.book_9),
                resources.getColor(R.color.confirmYesButtonColor)
        );
        databaseHelper.openDatabase();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String language_name = language;

                // In the package-name case the English table is queried instead, which matches the
                // English titles that buildBookClause chose for it.
                if (getPackageName().equalsIgnoreCase("com.pelvatro.superenglishandmalagasybible")
                        && language.equalsIgnoreCase("niv_french")){
                    language_name = "niv_english";
                }
                ArrayList<DeepSearchModel> list = new ArrayList<>();
                try {
                    // The table name and book list are joined into the SQL text, while the keyword
                    // goes in as a bound argument. Rows come back in verseid order.
                    Cursor cursor = databaseHelper.database.rawQuery("SELECT * FROM " + language_name + " WHERE book IN "
                            + bookClause + " AND verse LIKE ? ORDER BY verseid ASC", new String[]{"%" + keyword + "%"});
                    // On an empty result moveToFirst leaves the cursor after the last row, so the
                    // loop body never runs.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        list.add(new DeepSearchModel(cursor.getString(cursor.getColumnIndex("book")),
                                cursor.getInt(cursor.getColumnIndex("chapternum")),
                                cursor.getInt(cursor.getColumnIndex("versenum")),
                                cursor.getString(cursor.getColumnIndex("verse"))));
                        cursor.moveToNext();
                    }
                    cursor.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
                final DeepSearch search = new DeepSearch("Yes", list);

                while(!search.done.equals("Yes"));

                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // Replaces the adapter's list rather than filling the results field. The
                        // title shows the match count: 12 matches give the search-result label
                        // followed by ": 12".
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.models = search.deepSearchModelList;
                        adapter.notifyDataSetChanged();
                        setTitle(resources.getString(R.string.page_search_result) + ": " + search.deepSearchModelList.size());
                        // The empty-state view is shown only when no verse matched.
                        if (search.deepSearchModelList.size() > 0){
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }

                    }
                });

                Log.d("search_result", results.toString());
            }
        }).start();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deep_search_results_layout);

        swipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        // Swiping down clears the list and runs the same search again.
        swipeRefreshLayout.setOnRefreshListener(this::refreshResults);
        emptyView = findViewById(R.id.no_math);

        context = this;

        recyclerView = findViewById(R.id.deepsearchResultRecyclerView);
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        // The adapter starts with the empty results list; rows appear once startSearch posts its
        // result.
        adapter = new SearchResultsAdapter(this, results);
        recyclerView.setAdapter(adapter);
        resources = getResources();
        databaseHelper = BibleDatabase.getInstance(this);

        Toolbar myToolbar = findViewById(R.id.voiceNoteListsToolbar);
        setSupportActionBar(myToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("book") && extras.containsKey("keyword")) {
            String book = extras.getString("book");
            keyword = extras.getString("keyword");
            // Language is read before the switch below, because buildBookClause depends on it.
            language = extras.getString("language");
            Log.d("book", book);
            if (book != null){
                // "All" picks every book and "Old" the old-book list; any other non-null value
                // falls through to the new-book list.
                switch (book) {
                    case "All":
                        bookClause = buildBookClause(Constants.allBooks);
                        break;
                    case "Old":
                        bookClause = buildBookClause(Constants.oldBooks);
                        break;
                    default:
                        bookClause = buildBookClause(Constants.newBooks);
                        break;
                }
            }

        }
        // Starts the first search once the views, adapter and book clause are in place.
        startSearch();
    }


    @Override
    public void onDestroy() {
        // Releases the ad that was handed over through the adapter's onLoad, if one arrived.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the up button closes the screen, but every item is reported as handled.
        if (itemId == android.R.id.home) finish();
        return true;
    }


    public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.ResultViewHolder>
            implements OnNativeAdLoaded {

        public final DeepSearchResults outer = DeepSearchResults.this;
        public List<DeepSearchModel> models;
        public Activity activity;

        public SearchResultsAdapter(Activity activity, List<DeepSearchModel> models) {
            this.activity = activity;
            this.models = models;
        }

        /**
         * Each position is its own view type, so the ad container is created only for position 1,
         * and holders are never reused across positions.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        @Override
        public SearchResultsAdapter.ResultViewHolder onCreateViewHolder(
                ViewGroup parent,
                int viewType
        ) {
            View view;
            // Verse rows inflate the row layout. The ad row is a white FrameLayout built in code,
            // with a 5 dp top margin and 10 dp side margins.
            if (viewType != 1) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.deep_search_single_row, parent, false);
            } else {
                FrameLayout frameLayout = new FrameLayout(activity);
                view = frameLayout;
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                layoutParams.topMargin = MyApplication.dpToPx(5, activity);
                layoutParams.leftMargin = MyApplication.dpToPx(10, activity);
                layoutParams.rightMargin = MyApplication.dpToPx(10, activity);
                frameLayout.setBackgroundColor(Color.WHITE);
                frameLayout.setLayoutParams(layoutParams);

            }
            return new SearchResultsAdapter.ResultViewHolder(view);
        }

        @Override
        public void onBindViewHolder(
                SearchResultsAdapter.ResultViewHolder holder,
                int position
        ) {
            // The row at position 1 shows the ad; the models fill the rows before and after it.
            if (position == 1) {
                // The adapter is passed as the OnNativeAdLoaded callback, so the loaded ad reaches
                // onLoad and from there the activity.
                AppUtils.loadNativeAdInRecyclerView(activity, this, holder.adContainer, NotificationsActivity.class);
            } else {
                // Rows after the ad move back by one: with three models, positions 0, 2 and 3 show
                // models 0, 1 and 2.
                final DeepSearchModel model = models.get(position > 1 ? position - 1 : position);
                holder.bookView.setText(model.book);
                String text = model.verseText;
                // A verse over 100 characters is cut to its first 100 followed by "...", so a
                // 150-character verse shows 100 characters and the ellipsis.
                if (text.length() > 100) {
                    text = text.substring(0, 100) + "...";
                }
                holder.verseTextView.setText(text);
                holder.referenceView.setText("  " + model.chapterNumber + ":" + model.verseNumber);
                // Tapping a row passes this adapter and the tapped model to
                // DeepSearchClickListener.
                holder.rootLayout.setOnClickListener(new DeepSearchClickListener(this, model));

            }
        }


        /**
         * With one model or none there is no ad row: one model gives a count of 1, and three give
         * 4.
         */
        @Override
        public int getItemCount() {
            // The ad slot at position 1 is a row of its own.
            return models.size() > 1 ? models.size() + 1 : models.size();
        }


        /**
         * Keeps the ad on the activity so it can be destroyed along with the screen.
         */
        @Override
        public void onLoad(NativeAd nativeAd) {
            DeepSearchResults.this.nativeAd = nativeAd;
        }
        /**
         * Custom ViewHolder provides a direct reference to each of the Views within a data item
         * Used to cache the Views within the item layout for fast access
         */
        public class ResultViewHolder extends RecyclerView.ViewHolder {
            public TextView bookView;
            public TextView referenceView;
            public TextView verseTextView;
            public RelativeLayout rootLayout;
            public ImageView goIcon;
            public FrameLayout adContainer;

            /**
             * For a verse row, the lookups fill the text and layout fields. For the ad row they
             * find nothing, so those fields stay null. The cast makes adContainer the item view
             * itself when the view is a FrameLayout; for any other root the cast fails, is logged,
             * and adContainer stays null.
             */
            public ResultViewHolder(View itemView) {
                super(itemView);
                try {
                    bookView = itemView.findViewById(R.id.book);
                    referenceView = itemView.findViewById(R.id.quot);
                    verseTextView = itemView.findViewById(R.id.text);
                    rootLayout = itemView.findViewById(R.id.deepSearchRoot);
                    goIcon = itemView.findViewById(R.id.iconGo);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                try {
                    adContainer = (FrameLayout) itemView;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
