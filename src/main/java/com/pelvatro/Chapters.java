/*
 * Shows the current book's chapters as numbered tiles in a three-column grid and opens the reader
 * on the tapped chapter. The book's titles and chapter count come from static Constants fields,
 * read in onCreate and again on every resume, which rebuild allChapters as 1..count and
 * filteredChapters as a copy of it. filteredChapters is the same list object the adapter holds, so
 * filtering means clearing and refilling it and then notifying the adapter. A typed query matches
 * chapter numbers as text; a spoken phrase, handed back through onActivityResult, is matched
 * against NumberTable entries instead.
 */
package com.pelvatro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import common.utils.AppUtils;

import app.data.SearchQueryListener;
import app.quiz.data.NumberEntry;
import app.quiz.data.NumberTable;
import app.bible.reader.AppPreferences;
import app.data.ui.MessagePopupHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements OnNativeAdLoaded so the ad loader started in onCreate can hand its ad back through
 * onLoad.
 */
public class Chapters extends BaseView implements OnNativeAdLoaded {

    public ChapterAdapter chapterAdapter;
    public String bookTitleEnglish = "";
    public String bookTitleTwi = "";
    public MaterialSearchView searchView;
    public TextView noResultsText;
    /**
     * A value of 0 or less leaves both lists empty, which makes onResume leave the screen.
     */
    public int chapterCount = 0;
    /**
     * The adapter's backing list: it is refilled in place and never replaced, so the adapter keeps
     * seeing it.
     */
    public ArrayList<Integer> filteredChapters = new ArrayList<>();
    /**
     * Holds every chapter number from 1 to chapterCount and is the source for blank-query resets
     * and typed matching.
     */
    public ArrayList<Integer> allChapters = new ArrayList<>();
    public AppPreferences prefs;
    public RecyclerView chaptersRecycler;
    public Resources resources;
    public Toolbar toolbar;
    public ConstraintLayout rootLayout;
    /**
     * Set only in onCreate, and only so that the ad loader gets the dark-mode choice.
     */
    public boolean darkMode = false;
    public LinearLayout contentView;
    public NativeAd nativeAd;

    /**
     * Clears the shown list first, so every path starts from empty. A blank or whitespace-only
     * query restores every chapter. query must not be null, since trim() is called on it. isVoice
     * chooses how filterChapters matches.
     */
    public final void applyFilter(final String query, final boolean isVoice){
        filteredChapters.clear();

        if(query.trim().equals("")){
            noResultsText.setVisibility(View.GONE);
            filteredChapters.addAll(allChapters);

            chapterAdapter.notifyDataSetChanged();

            return;
        }

        // Non-empty queries are filtered here too: filteredChapters is the adapter's own list, so
        // it is refilled and the adapter notified on this (the UI) thread, with no thread between.
        filterChapters(isVoice,query);
    }

    /**
     * Runs on the UI thread and only appends to filteredChapters, which is the same list the
     * adapter reads; showResultState then notifies the adapter.
     */
    public void filterChapters(boolean isVoice, String query){
        // Typed queries match by substring of the decimal text, not by equality: in a 12-chapter
        // book "1" keeps 1, 10, 11 and 12, and "2" keeps 2 and 12.
        if(!isVoice){
            for(int i=0; i< allChapters.size(); i++){
                if(allChapters.get(i).toString().toLowerCase().contains(query.trim().toLowerCase()))
                    filteredChapters.add(allChapters.get(i));
            }
        }
        else {

            // Spoken input is tested against each NumberTable entry in three ways, so a phrase
            // like "chapter 12" adds the entries numbered 1, 2 and 12 (where they exist), in table
            // order.
            for(int i=0; i< NumberTable.getNumbers().length; i++){
                NumberEntry entry = NumberTable.getNumbers()[i];

                // Only the query is lower-cased; entry.word and entry.homophones are compared
                // exactly as they are stored.
                String lowerCaseQuery = query.toLowerCase().trim();

                if(
                        entry.word.contains(lowerCaseQuery) ||
                                entry.homophones.contains(lowerCaseQuery) ||
                                lowerCaseQuery.contains(String.valueOf(entry.number))
                ) {
                    // Each entry is added at most once per query, since the three tests share one
                    // if.
                    filteredChapters.add(entry.number);
                }
            }
        }
        // Results are shown and the adapter notified on the UI thread, after the loop has
        // finished adding.
        runOnUiThread(() -> showResultState(query));
    }

    /**
     * value only feeds the message text. An empty result names the query and both book titles. The
     * adapter is notified in both cases so the grid redraws from the refilled list.
     */
    public void showResultState(String value){
        if(filteredChapters.size() < 1) {
            noResultsText.setVisibility(View.VISIBLE);
            noResultsText.setText("No chapter (" + value + ") found in " + bookTitleEnglish + " | " + bookTitleTwi);
        }
        else noResultsText.setVisibility(View.GONE);

        chapterAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps a reference to the list it is given, not a copy; onCreate passes filteredChapters, so
     * every refill followed by notifyDataSetChanged changes what the grid shows.
     */
    public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {
        public List<Integer> chapters;

        public class ChapterViewHolder extends RecyclerView.ViewHolder {
            public TextView numberText, nameText;
            public LinearLayout rootView;

            public ChapterViewHolder(View v) {
                super(v);

                numberText = v.findViewById(R.id.chapterNumber);
                rootView = v.findViewById(R.id.chapterViewRoot);
                nameText = v.findViewById(R.id.chapterText);

            }
        }

        public ChapterAdapter(List<Integer> list) {
            this.chapters = list;
        }

        @Override
        public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chapters_single_row, parent, false);

            return new ChapterViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return chapters.size();
        }

        @Override
        public void onBindViewHolder(final Chapters.ChapterAdapter.ChapterViewHolder holder, int position) {
            // Appending "" turns the Integer into its text, so the CharSequence overload of
            // setText is used rather than the resource-id one.
            holder.numberText.setText( (chapters.get(position)) + "" );

            // Same dark-mode test as in onCreate: either the stored preference string "true" or
            // the static flag turns it on.
            if(prefs.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled){
                holder.rootView.setBackground(resources.getDrawable(R.drawable.chapters_list_dark_mode_background));
                holder.numberText.setTextColor(resources.getColor(R.color.darkModeTwiTextColor));
                holder.nameText.setTextColor(resources.getColor(R.color.colorPrimaryLight2));
            }

            holder.rootView.setOnClickListener(v -> {
                Intent intent = new Intent( getApplicationContext(), BibleReader.class);
                intent.putExtra(Constants.bookTitleEnglishKey, bookTitleEnglish);
                intent.putExtra(Constants.bookTitleTwiKey, bookTitleTwi);
                // The position is read at click time rather than captured at bind time, so a tap
                // still maps to the tile's current chapter after the list has been refilled.
                intent.putExtra(Constants.bookChapterKey, chapters.get(holder.getAdapterPosition()));
                // The count comes from allChapters, not the filtered list, so the reader gets the
                // book's full chapter count even while a filter is active.
                intent.putExtra(Constants.numberOfChaptersKey, allChapters.size());
                startActivity(intent);
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one onOptionsItemSelected uses to start the speech recognizer.
        // Only the first transcription is filtered on.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            if(data != null) {
                ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                matches.toString();

                if(matches.size() > 0){
                    applyFilter(matches.get(0), true);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatus();
        setContentView(R.layout.chapters_layout);
        toolbar = findViewById(R.id.toolbarchapters);
        setSupportActionBar(toolbar);
        resources = getResources();
        rootLayout = findViewById(R.id.root);
        contentView = findViewById(R.id.content_view);

        prefs = AppPreferences.getInstance();

        // The book comes from static Constants fields set elsewhere, not from the launching
        // Intent.
        bookTitleEnglish = Constants.BookTitleEnglish;
        bookTitleTwi = Constants.BookTitleTwi;
        chapterCount = Constants.BookNumberOfChapters;

        noResultsText = findViewById(R.id.no_math);

        if(prefs.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled){

            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // setStatusBarColor exists only from Lollipop on, and it shows only with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent flag cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // finally change the color
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.darkModeStatusBar));
            }

            rootLayout.setBackgroundColor(getResources().getColor(R.color.darkModeTwi));
            toolbar.setBackgroundColor(getResources().getColor(R.color.toolbarLight));
            darkMode = true;
        }

        // Runs after the dark-mode block so the loader receives the final darkMode value; the
        // loaded ad comes back through onLoad.
        AppUtils.loadNativeAd1(this, findViewById(R.id.template_ad), contentView, rootLayout, darkMode, false, this,
                BibleReader.class);

        // Chapter numbers are 1-based: a count of 3 gives [1, 2, 3] in both lists.
        for(int i = 0; i< chapterCount; i++) {
            allChapters.add(i + 1);
            filteredChapters.add(i + 1);
        }

        String appLanguage = prefs.getString("language_settings");

        // Under a local-language setting the screen is titled with the title-cased Twi name, set
        // on the action bar when there is one.
        if(AppUtils.isLocalMain(appLanguage) || AppUtils.isLocalSecondary(appLanguage)){
            String title = AppUtils.toTitleCase(this.bookTitleTwi);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            } else {
                setTitle(title);
            }
        } else setTitle(bookTitleEnglish);

        // requireNonNull makes a missing action bar fail here with a NullPointerException.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        searchView = findViewById(R.id.search_view);
        final EditText editText = searchView.findViewById(R.id.searchTextView);
        // Asks the keyboard for number entry, in line with typed queries being matched against
        // chapter numbers.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setHint(resources.getString(R.string.chapters_search));
        editText.setHintTextColor(getResources().getColor(R.color.materialSearchHintColor));

        chaptersRecycler = findViewById(R.id.chaptersRecyclerView);
        chaptersRecycler.hasFixedSize();
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        chaptersRecycler.setLayoutManager(layoutManager);
        // The adapter gets filteredChapters itself: the list that applyFilter, filterChapters and
        // onResume refill.
        chapterAdapter = new ChapterAdapter(filteredChapters);
        chaptersRecycler.setAdapter(chapterAdapter);
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem voiceItem = menu.findItem(R.id.action_voice);
        // The voice action is hidden. The search action is bound to the MaterialSearchView so it
        // opens the search bar.
        voiceItem.setVisible(false);
        searchView.setMenuItem(searchItem);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home) finish();
        else if (id == R.id.action_voice) {
            // Checks that some installed activity handles speech recognition, so a phone without
            // one gets the error popup and no launch is attempted.
            boolean isSupported = getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() > 0;
            if(isSupported){
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                        "Say the chapter number");

                try {
                    // Request code 1 routes the recognizer's result to onActivityResult.
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                }
            }else {
                MessagePopupHelper.show(this, getSupportFragmentManager(), resources.getString(R.string.phone_voice_unsupported), MessagePopupHelper.ERROR);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppUtils.setLanguageForApp(this);

        // Read again on every resume, so a book placed in Constants while this screen was in the
        // background replaces the one from onCreate.
        bookTitleEnglish = Constants.BookTitleEnglish;
        bookTitleTwi = Constants.BookTitleTwi;
        chapterCount = Constants.BookNumberOfChapters;

        // Both lists are rebuilt from scratch, which also drops any active filter.
        allChapters.clear();
        filteredChapters.clear();
        for(int i = 0; i< chapterCount; i++) {
            allChapters.add(i + 1);
            filteredChapters.add(i + 1);

            chapterAdapter.notifyDataSetChanged();
        }

        // A book with no chapters sends the user up to MainActivity and closes this screen.
        if(filteredChapters.size() < 1) {
            navigateUpTo(new Intent(this, MainActivity.class));
            finish();
        }

        String appLanguage = prefs.getString("language_settings");

        if(AppUtils.isLocalMain(appLanguage) || AppUtils.isLocalSecondary(appLanguage)){
            // Unlike onCreate, the Twi title is set here through setTitle and without
            // title-casing.
            setTitle(bookTitleTwi);
        } else setTitle(bookTitleEnglish);

        chapterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the ad handed to onLoad, if one arrived.
        if(nativeAd != null) nativeAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onLoad(NativeAd pNativeAd) {
        nativeAd = pNativeAd;
    }
}
