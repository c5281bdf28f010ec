/*
 * Lets the user choose a Bible version and a set of books, shows the estimated audio download
 * size, and hands the choice to DownloadBooksActivity. onCreate wires the views and sends a
 * request for the version list, and loadVersions turns the returned JSON array into one radio
 * button per version. Picking a version sets selectedVersion and the offered books array. The
 * filter group and its dialogs then set booksToDownload, and each change calls updateSize, which
 * works out skipped verses on a background thread and sends a size request. The static methods at
 * the end read or change a given activity's fields and views from outside it.
 */
package com.pelvatro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bible.BooksLoadCallback;
import com.bible.SizeCalculationCallback;
import com.bible.VersionListTypeHolder;
import app.reader.adapters.BookSelectionAdapter;
import app.data.adapters.BookSpinnerAdapter;
import app.bible.data.BibleDatabase;
import app.data.ui.LoadingDialog;
import app.data.ui.PopupDialogFragment;
import app.bible.reader.AppPreferences;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.BooksToDownload;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.ReferrerActivatedUserInfo;
import com.pelvatro.dataModels.Versions;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.gson.Gson;

import common.utils.AppUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulkAudioDownload extends AppCompatActivity{
    public RadioGroup versionGroup;
    public Versions selectedVersion;
    public BookSelectionAdapter bookAdapter;
    public LinearLayout progressBar;
    public BooksToDownload booksToDownload;
    /**
     * Set by the c_settings yes/no group. When true, startDownload clears stored audio for the
     * chosen books before launching, and the size query is made even with no books chosen.
     */
    public boolean overwriteAudio = false;
    public LoadingDialog progressDialog;
    public BibleDatabase database;
    public List<Versions> versions;
    public PopupDialogFragment dialog;
    public TextView audioSizeText, internalMemText;
    /**
     * The books offered for selection: either all of Constants.allBooks or the slice from index 39
     * on, depending on the referrer flag, the referrer info and the selected version.
     */
    public Book[] books = Constants.allBooks;
    public RadioGroup filterGroup;
    public AppPreferences preferences;
    public Resources resources;
    public ReferrerActivatedUserInfo referrerInfo;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bulk_download_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progress_bar);
        preferences = AppPreferences.getInstance();
        resources = getResources();
        referrerInfo = preferences.getReferrerActivatedUser();
        TextView referrerMessage = findViewById(R.id.referer_txt);
        referrerMessage.setText(preferences.getString("audio_download_referrer_message"));

        // With the old referrer flag on, a user with referrer info gets no caution, and one
        // without it starts with only the books from index 39 on and keeps the caution. With the
        // flag off, the caution is always hidden.
        if (preferences.getFlag("old_audio_referrer_enabled")){
            if (referrerInfo != null){
                findViewById(R.id.referrer_caution).setVisibility(View.GONE);
            }else{
                books = Arrays.copyOfRange(Constants.allBooks,39,Constants.allBooks.length);
            }
        }else{
            findViewById(R.id.referrer_caution).setVisibility(View.GONE);
        }
        setSupportActionBar(toolbar);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progressDialog = new LoadingDialog(this);
        audioSizeText = findViewById(R.id.audio_size);
        internalMemText = findViewById(R.id.internal_mem_size);

        // Shows the total capacity of the data partition, not the free space: blocks times block
        // size. For example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000 bytes, shown as
        // "3.8 GB".
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        long totalSize  = totalBlocks * blockSize;
        internalMemText.setText(formatSize(totalSize));
        database = BibleDatabase.getInstance(this);
        findViewById(R.id.btn_download).setOnClickListener(this::startDownload);
        // Created once and reused by showBookFilter, which reloads it with the current books array
        // each time the dialog opens.
        bookAdapter = new BookSelectionAdapter(this,Arrays.asList(books));

        //RadioGroups
        versionGroup = findViewById(R.id.versions);
        filterGroup = findViewById(R.id.filter);
        // A filter only applies once a version is chosen; without one all three buttons are
        // unchecked again and a toast asks for a version. "All" takes every offered book at once,
        // while the other two choices open a dialog that sets booksToDownload when OK is pressed.
        filterGroup.setOnCheckedChangeListener((group, checkedId) ->{
           if (selectedVersion != null){
               if (checkedId == R.id.filter_all) {
                   booksToDownload =  new BooksToDownload(Arrays.asList(books));
                   updateSize();
               } else if (checkedId == R.id.filter_by_range) {
                   showRangeFilter();
               } else if (checkedId == R.id.filter_by_books) {
                   showBookFilter();
               }
           }else{
               ((RadioButton)findViewById(R.id.filter_all)).setChecked(false);
               ((RadioButton)findViewById(R.id.filter_by_range)).setChecked(false);
               ((RadioButton)findViewById(R.id.filter_by_books)).setChecked(false);
               AppUtils.showToast(this,resources.getString(R.string.select_version_first));
           }

        });

        ((RadioGroup)findViewById(R.id.c_settings)).setOnCheckedChangeListener((group, checkedId) ->{
            if (checkedId == R.id.no){ overwriteAudio = false;  }
            if (checkedId == R.id.yes){ overwriteAudio = true; }
            // The shown size depends on the overwrite choice, so it is recalculated on every
            // change.
            updateSize();
        });

        // Load versions
        progressDialog.showMessage("Loading versions...");
        // The response is handled by a BooksLoadCallback holding this activity; the loading dialog
        // is shown until then.
        AppUtils.sendGetRequest("?action=bible@getBooks", new BooksLoadCallback(this));
    }

    // Formats a byte count with the largest unit it reaches, e.g. "12.5 GB"
    private String formatSize(long size) {
        long[] dividers = {1099511627776L, 1073741824L, 1048576L, 1024L, 1L};
        String[] units = {"TB", "GB", "MB", "KB", "B"};
        // Sizes below one byte, including zero, throw instead of being formatted.
        if (size < 1L) {
            throw new IllegalArgumentException("Invalid file size: " + size);
        }

        // Dividers run from largest to smallest, so the first one not above the size picks the
        // unit. For example, 1,572,864 bytes skips TB and GB, and 1,572,864 / 1,048,576 = 1.5
        // gives "1.5 MB".
        for (int index = 0; index < dividers.length; index++) {
            long divider = dividers[index];
            if (size < divider) {
                continue;
            }

            double value = size;
            // A divider of 1 leaves the value as it is, so 512 bytes formats as "512 B".
            if (divider > 1L) {
                value /= divider;
            }

            return new DecimalFormat("#,##0.#").format(value) + " " + units[index];
        }

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the activity; true is returned for every item, including
        // others.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The app language is applied again on every resume.
        AppUtils.setLanguageForApp(this);
    }

    /**
     * Opens a dialog with two spinners over the current books array; OK replaces booksToDownload
     * with the contiguous run between them and recalculates the size. For example, from 2 to 5
     * gives copyOfRange(books, 2, 6), which is four books.
     */
    public final void showRangeFilter(){
        dialog = PopupDialogFragment.newInstance(R.layout.bulk_download_filter_by_range_layout, (view, savedInstanceState) -> {
            Spinner fromSpinner = view.findViewById(R.id.from_spinner);
            Spinner toSpinner = view.findViewById(R.id.to_spinner);
            toSpinner.setAdapter(new BookSpinnerAdapter(this,books));
            fromSpinner.setAdapter(new BookSpinnerAdapter(this, books));
            view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
            view.findViewById(R.id.btn_ok).setOnClickListener(v ->{
                int fromPos = fromSpinner.getSelectedItemPosition();
                int toPos = toSpinner.getSelectedItemPosition();
                // copyOfRange excludes the end index, so the later position + 1 takes in the last
                // book; a "to" book before "from" takes the same books as the two the other way.
                Book[] selectedBooks = Arrays.copyOfRange(books,Math.min(fromPos,toPos),Math.max(fromPos,toPos) + 1);

                booksToDownload = new BooksToDownload(Arrays.asList(selectedBooks));
                dialog.dismiss();
                updateSize();
            });
        }, R.style.DeleteDialogAnimation);
        showDialog();

    }

    /**
     * Opens a dialog listing the current books in a checkable list; OK goes to onBooksSelected,
     * while Cancel only dismisses and leaves booksToDownload as it was.
     */
    public final void showBookFilter(){
        dialog =  PopupDialogFragment.newInstance(R.layout.bulk_download_filter_by_specific_books_layout, (view, savedInstanceState) -> {
            RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
            recyclerView.hasFixedSize();
            bookAdapter.setBooks(books);
            recyclerView.setAdapter(bookAdapter);

            view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
            view.findViewById(R.id.btn_ok).setOnClickListener(this::onBooksSelected);
        }, R.style.DeleteDialogAnimation);
        showDialog();
    }

    /**
     * Collects the books whose isBookSelected flag is set in the adapter. If none are checked,
     * booksToDownload becomes an empty selection rather than null, so startDownload's null check
     * still passes.
     */
    public void onBooksSelected(View view){
        ArrayList<Book> selectedBooks = new ArrayList<>();
        for (Book book : bookAdapter.books) {
            if (book.isBookSelected) {
                selectedBooks.add(book);
            }
        }
        booksToDownload = new BooksToDownload(selectedBooks);
        dialog.dismiss();
        updateSize();
    }

    /**
     * Needs both a version and a book selection, otherwise it only shows a toast. The version,
     * books and overwrite flag travel as intent extras, so Versions and BooksToDownload are types
     * that putExtra accepts.
     */
    public void startDownload(View view) {
        if (selectedVersion == null || booksToDownload == null) {
            Toast.makeText(this, "Select version and books to download", Toast.LENGTH_LONG).show();
        } else {
            if (overwriteAudio) {
                // The database is opened for the per-book cleanup and closed once the loop ends,
                // before the next activity starts.
                database.openDatabase();
                for (Book book : booksToDownload.books) {
                    // Only the niv_english and kjv_english tables use English titles and
                    // audio1Url; every other table uses the French title and audio2Url.
                    String bookName = !selectedVersion.table_name.equals("niv_english") && !selectedVersion.table_name.equals("kjv_english") ? book.bookTitleFrench : book.bookTitleEnglish;
                    String audioField = !selectedVersion.table_name.equals("niv_english") && !selectedVersion.table_name.equals("kjv_english") ? "audio2Url":"audio1Url";
                    database.cleanUpBulkDownload(selectedVersion.table_name,audioField,bookName);
                }
                database.close();
            }
            Intent intent = new Intent(this, DownloadBooksActivity.class);
            intent.putExtra("selected_version", selectedVersion);
            intent.putExtra("selected_books", booksToDownload);
            intent.putExtra("overwrite_current_audios",overwriteAudio);
            startActivity(intent);
        }
    }

    /**
     * Does nothing until a version is chosen. With no books and no overwrite, it shows the
     * version's full size_in. Otherwise the database works out the chapter range and skipped
     * verses off the main thread, and a null result sends nothing and leaves the shown text
     * unchanged.
     */
    public final void updateSize() {
        if (selectedVersion != null) {
            if (booksToDownload != null  || overwriteAudio) {
                // The database is opened on the calling thread before the worker thread queries
                // it.
                if (!database.isOpen()){ database.openDatabase(); }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final BibleDatabase.ReferenceHolder referenceHolder = database.getSkippedAndChapterRangeForAudioDownload(booksToDownload,selectedVersion,overwriteAudio);
                        if (referenceHolder != null) {
                            JSONObject request = new JSONObject();
                            Handler mainThread = new Handler(Looper.getMainLooper());
                            // Views may only be changed on the main thread, so the loading state
                            // is posted there.
                            mainThread.post(() -> showSizeLoading());

                            try {
                                // The request carries the version's table name, the from and to
                                // references, and the skipped verses; its reply goes to a
                                // SizeCalculationCallback holding this activity.
                                request.put("action", "audioprocessor@calculateBulkAudioDownloadSize");
                                JSONObject data = new JSONObject();
                                data.put("tablename", selectedVersion.table_name);
                                data.put("from", referenceHolder.start);
                                data.put("to", referenceHolder.end);
                                data.put("skips", referenceHolder.verses);

                                request.put("data", data);
                            } catch (JSONException e) {
                                // A failed put is only printed, and the request is still sent with
                                // whatever fields were set.
                                e.printStackTrace();
                            }
                            AppUtils.sendRequest(request, new SizeCalculationCallback(BulkAudioDownload.this));
                        }
                    }
                }).start();
            }else{
                audioSizeText.setText(selectedVersion.size_in);
            }
        }

    }

    public void onVersionSelected(Versions version, CompoundButton compoundButton, boolean isChecked) {
        // Unchecking the previous radio button also calls this with isChecked false; the size is still
        // recalculated for the version that remains selected.
        if (isChecked) {
            selectedVersion = version;
            //for non-English versions, without an activated referrer only the books from index 39 on are offered
            if (!version.table_name.equals("niv_english") && !version.table_name.equals("kjv_english")){
                if (preferences.getFlag("old_audio_referrer_enabled")) {
                    if (referrerInfo != null){
                        books = Constants.allBooks;
                    }else{
                        books = Arrays.copyOfRange(Constants.allBooks,39,Constants.allBooks.length);
                    }
                }else{
                    books = Constants.allBooks;
                }
            }else{
                books = Constants.allBooks;
            }
            // A selection made under another version keeps only the books this version offers.
            if (booksToDownload != null) {
                ArrayList<Book> offered = new ArrayList<>(booksToDownload.books);
                // For example, books chosen between indexes 10 and 50 under an English version
                // keep only those from index 39 on after switching to a version limited to that
                // slice.
                offered.retainAll(Arrays.asList(books));
                booksToDownload = new BooksToDownload(offered);
            }
        }
        //update audio size
        updateSize();
    }

    /**
     * Shows the progress bar and a "---" placeholder while a size request is out; hideProgressBar
     * hides the bar again.
     */
    public void showSizeLoading() {
        progressBar.setVisibility(View.VISIBLE);
        audioSizeText.setText("---");
    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so only one popup
     * is shown at a time. Adding the transaction to the back stack lets the back button close the
     * dialog.
     */
    public final void showDialog() {
        if (dialog != null) {
            dialog.setCancelable(true);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment existingFragment = getSupportFragmentManager().findFragmentByTag("dialog");
            if (existingFragment != null) { ft.remove(existingFragment); }
            ft.addToBackStack(null);
            dialog.show(ft, "dialog");
        }
    }

    /**
     * Gson parses the array into the list type from VersionListTypeHolder; a null result adds no
     * buttons. Each label shows the version name followed by its size in red through HTML. Because
     * the buttons sit in one RadioGroup, checking one unchecks the previous one, and that fires
     * its listener with isChecked false.
     */
    public static void loadVersions(BulkAudioDownload download, JSONArray list){
        Gson gson = new Gson();
        Type type = new VersionListTypeHolder(download).type;
        download.versions =  gson.fromJson(list.toString(),type);
        if (download.versions != null) {
            for (Versions version: download.versions) {
                RadioButton button = new RadioButton(download);
                button.setText(Html.fromHtml(version.book + " "+"<span style='color:#ff0000;'>("+version.size_in+")</span>"));
                button.setOnCheckedChangeListener((compoundButton, isChecked) -> download.onVersionSelected(version,compoundButton,isChecked));
                download.versionGroup.addView(button);
            }
        }
    }

    /**
     * These static helpers read or change the given activity's fields and views, so the code that
     * calls them needs no reference to the fields themselves.
     */
    public static void hideProgressBar(BulkAudioDownload download){
        download.progressBar.setVisibility(View.GONE);
    }

    public static Versions getSelectedVersion(BulkAudioDownload download){
        return download.selectedVersion;
    }

    public static Resources resourcesOf(BulkAudioDownload download){
        return download.resources;
    }

    public static TextView getAudioSizeView(BulkAudioDownload download){
        return download.audioSizeText;
    }

}
