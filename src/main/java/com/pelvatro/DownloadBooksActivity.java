package com.pelvatro;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.BooksToDownload;
import com.pelvatro.dataModels.Versions;
import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.data.BibleDatabase;
import app.data.AudioDownloadCallback;

import common.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the audio of the books chosen in BulkAudioDownload, one book after the other and
 * page by page (audioprocessor@downloadBookAudio), and stores it through AudioDownloadCallback.
 * The bar shows the verses installed out of the version's total.
 */
public class DownloadBooksActivity extends AppCompatActivity {
    /**
     * insertedCount counts the verses installed in this run, across all books. currentBookIndex
     * indexes bookGroup.books.
     */
    public int retryCount = 0, insertedCount = 0, currentBookIndex = 0;
    /**
     * offset is the number of the current book's verses the last request skipped (those already
     * installed); bookStartCount is insertedCount when the current book started.
     */
    public int offset = 0, bookStartCount = 0;
    /**
     * Set when BulkAudioDownload asks to replace the audio already stored.
     */
    public boolean overwrite;
    public BibleDatabase database;
    public Versions version;
    public BooksToDownload bookGroup;
    public ProgressBar progressBar;
    public TextView statusText;
    public Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_books_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        resources = getResources();
        progressBar = findViewById(R.id.progress_bar);
        statusText = findViewById(R.id.download_status);
        // Both extras are read as Parcelables, so Versions and BooksToDownload must arrive
        // parcelled under these keys.
        version = getIntent().getParcelableExtra("selected_version");
        bookGroup = getIntent().getParcelableExtra("selected_books");
        // A missing extra means false, so stored audio is kept unless overwriting is asked for.
        overwrite = getIntent().getBooleanExtra("overwrite_current_audios", false);
        database = BibleDatabase.getInstance(this);
        // With no books, books.get(currentBookIndex) in requestBook and createRequest would throw,
        // so the screen ends at once.
        if (bookGroup.books.isEmpty()) {
            finishDownload();
            return;
        }
        requestBook(createRequest(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the request; AudioDownloadCallback keeps it to send again after a failure.
     */
    public void requestBook(JSONObject request) {
        // The status always shows the English title, even for versions that request the French
        // one.
        statusText.setText(resources.getString(R.string.downloading_book_audio, bookGroup.books.get(currentBookIndex).bookTitleEnglish));
        AppUtils.sendRequest(request, new AudioDownloadCallback(this, request));
    }

    /**
     * The request for the current book at the current offset. Only niv_english and kjv_english
     * use English titles, as in BulkAudioDownload.
     */
    public static JSONObject createRequest(DownloadBooksActivity activity) {
        JSONObject request = new JSONObject();
        try {
            // currentBookIndex must be below books.size() here, or get() throws
            // IndexOutOfBoundsException, which the catch below does not handle.
            Book book = activity.bookGroup.books.get(activity.currentBookIndex);
            // Any other table_name, including a French or unknown one, falls back to the French
            // title.
            boolean english = activity.version.table_name.equals("niv_english") || activity.version.table_name.equals("kjv_english");
            request.put("action", "audioprocessor@downloadBookAudio");
            JSONObject data = new JSONObject();
            data.put("tablename", activity.version.table_name);
            data.put("book", english ? book.bookTitleEnglish : book.bookTitleFrench);
            data.put("offset", activity.offset);
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Called once a page is installed. A page that installed nothing means the book is complete,
     * so the next book starts at offset 0; otherwise the same book goes on after what is
     * installed.
     */
    public JSONObject buildNextRequest() {
        // Example: the book started with insertedCount 40 and offset 0. A page of 25 makes
        // insertedCount 65, so installed is 25 and the next offset is 25. If the next page adds
        // nothing, installed stays 25, equals offset, and the next book starts.
        int installed = insertedCount - bookStartCount;
        if (installed == offset) {
            currentBookIndex++;
            // This resets the per-book count, so the next book's installed is measured from here.
            bookStartCount = insertedCount;
            offset = 0;
        } else {
            offset = installed;
        }
        return createRequest(this);
    }

    public void finishDownload() {
        // The bar is forced to 100 even when the verses installed fall short of total_verses.
        progressBar.setProgress(100);
        statusText.setTextColor(resources.getColor(R.color.Genesis));
        statusText.setText(resources.getString(R.string.audio_download_done));
    }

    /**
     * The page could not be stored, so the download stops with the failure message.
     */
    public static void handleInstallFailure(DownloadBooksActivity activity) {
        activity.statusText.setTextColor(activity.resources.getColor(R.color.colorRed));
        activity.progressBar.setVisibility(View.GONE);
        activity.statusText.setText(activity.resources.getString(R.string.download_failed));
    }
}
