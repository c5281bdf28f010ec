/*
 * Downloads either one Bible version's verses or the cross-reference table from the server, page
 * by page, stores each page in BibleDatabase and posts progress updates to the main thread. A
 * BibleVersion extra selects the version download; without it, cross references are fetched. Each
 * request carries referenceOffset. onSuccess stores the returned rows on the thread pool, moves
 * the offset to the last row's reference_id and only then requests the next page, so pages are
 * fetched one at a time until an empty page marks completion. Separately, while the screen is
 * resumed, a 70-second timer replaces the medium ad each time it runs out.
 */
package com.pelvatro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.quiz.components.ButtonForeign;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.gms.ads.nativead.NativeAd;

import common.utils.AppUtils;

import com.android.volley.VolleyError;
import app.data.ReferenceProgressUpdater;
import app.bible.data.BibleDatabase;
import app.bible.reader.ApiCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiCallback so AppUtils.sendRequest reports back through onSuccess and onFailure.
 */
public class CrossReferenceDownloadActivity extends AppCompatActivity implements ApiCallback, OnNativeAdLoaded {

    public TextView percentageText;
    public ProgressBar progressBar;
    public TextView percentageLabel;

    public BibleDatabase database;
    public BibleVersion version;
    public ExecutorService executor;
    public ButtonForeign goBackButton;
    public CountDownTimer countDownTimer;
    public FrameLayout contentFrame;
    public NativeAd nativeAd;
    /**
     * Counts failed requests over the screen's whole life; a success never resets it.
     */
    public int failureCount = 0;
    /**
     * Paging cursor sent with every request: 0 asks for the first page, and afterwards it holds
     * the reference_id of the last stored row.
     */
    public int referenceOffset = 0;
    /**
     * True only between onResume and onPause; it gates the ad timer.
     */
    public boolean active = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cross_reference_download_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        percentageText = findViewById(R.id.percentage_tv);
        percentageLabel = findViewById(R.id.percentage);
        progressBar = findViewById(R.id.progress_bar);
        goBackButton = findViewById(R.id.go_back);

        AppUtils.loadMediumAd1(this, this, contentFrame = findViewById(R.id.frame_content), CrossReferenceDownloadActivity.class);

        goBackButton.setOnClickListener(view -> finish());

        // Each batch and each request runs as its own task on this pool; requests are chained one
        // after another, each started from the end of the previous batch. Leaving the screen
        // shuts the pool down, which ends the chain.
        executor = Executors.newFixedThreadPool(20);

        database = BibleDatabase.getInstance(this);
        // Opened once here. The completion step closes it, which is why onSetDefaultConfirmed
        // opens it again.
        database.openDatabase();

        Bundle bundle = getIntent().getExtras();

        // Without the extra, earlier cross references are deleted so the download refills the
        // table from offset 0. If the key holds something other than a BibleVersion, version stays
        // null: the cross-reference download runs, but its table is not cleared.
        if(bundle != null && bundle.containsKey("download_type_key")){
            Object item = bundle.getParcelable("download_type_key");
            if(item instanceof BibleVersion) {
                version = (BibleVersion) bundle.getParcelable("download_type_key");

                if(version != null){
                    // The version's table is created if missing and then emptied, so each download
                    // starts from a blank table to match offset 0.
                    database.initializeDatabase(null, "CREATE TABLE IF NOT EXISTS `" + version.getTablename()
                            + "` (\n`verseid` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n`versenum` INTEGER NOT NULL,\n`chapternum` INTEGER NOT NULL,\n`book` VARCHAR(30) NOT NULL,\n`verse` TEXT,\n`audio1Url` TEXT,\n`audio2Url` TEXT,\n`bookMarkColor` CHAR(2) NULL DEFAULT '',\n`bookMarkCode` VARCHAR(255) NULL DEFAULT '',\n`titles` TEXT)");
                    try {
                        database.db.delete(version.getTablename(), null, null);
                    } catch (SQLException e) {
                        // A failed delete is only logged; the download still starts.
                        e.printStackTrace();
                    }
                }
            }
        }
        else {
            database.db.delete("cross_references", null, null);
        }

        startDownload();
    }

    public final void startDownload(){
        // Returns quietly once onDestroy has shut the pool down, where execute would otherwise
        // reject the task.
        if(executor.isShutdown()) return;
        executor.execute(() -> AppUtils.sendRequest(buildRequest(), CrossReferenceDownloadActivity.this));
    }

    /**
     * On the first call for a version this builds
     * {"action":"bible@downloadBibleVersion","data":{"tablename":<table>,"offset":0}}.
     * Cross-reference requests carry no tablename. After a JSONException the partly filled request
     * is still returned and sent.
     */
    public final JSONObject buildRequest(){
        JSONObject request = new JSONObject();


        try {
            if(version != null) {
                request.put("action", "bible@downloadBibleVersion");
            } else {
                request.put("action", "biblecrossreferences@downloadRefereceBite");
            }

            JSONObject data = new JSONObject();

            if(version != null)
                data.put("tablename", version.getTablename());

            data.put("offset", referenceOffset);

            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return request;
    }

    public final void goToMain(){
        Intent intent = new Intent(CrossReferenceDownloadActivity.this, MainActivity.class);
        // Clearing the task removes this screen and any below it, so MainActivity starts as the
        // only one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onSuccess(final JSONObject response) {
        // An answer that comes after the screen was left is dropped.
        if(executor.isShutdown()) return;
        try {
            // A false status ends the chain: nothing is stored and no next request is made.
            boolean status = response.getBoolean("status");

            if (status) {
                JSONArray references = response.getJSONArray("data");
                final int total = response.getInt("total");

                if (references.length() > 0) {
                    // Rows are written on the pool, off the main thread. The next request starts
                    // only after the loop, so it carries the updated offset.
                    Runnable storeBatch = () -> {
                        try {
                            for (int i = 0; i < references.length(); i++) {
                                try {
                                    JSONObject reference = references.getJSONObject(i);

                                    if(version != null){
                                        database.insertVerse(version.getTablename(), reference);
                                    } else {
                                        database.insertCrossReference(reference);
                                    }

                                    // One update per row, posted to the main thread with that row
                                    // and the server's total.
                                    new Handler(Looper.getMainLooper()).post(new ReferenceProgressUpdater(this, reference, total));

                                    // Only the last row sets the offset: if a page's last row has
                                    // reference_id 500, the next request asks from offset 500.
                                    if(i >= references.length() - 1) {
                                        referenceOffset = reference.getInt("reference_id");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            startDownload();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    };

                    executor.execute(storeBatch);
                } else {
                    // An empty page means everything has been downloaded. The views are updated on
                    // the main thread.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        percentageLabel.setText("All downloads completed successfully");
                        if(version != null) {
                            // Records the version as installed before asking whether to make it
                            // the default.
                            database.insertBibleVersion(version.getTitle(), version.getTablename());
                            showCompletionDialog();
                        } else {
                            goBackButton.setVisibility(View.VISIBLE);
                        }
                        database.close();
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(VolleyError requestError) {
        failureCount++;

        // Failures one to three retry at once at the same offset. The fourth finishes the screen,
        // and onDestroy then shuts the pool down.
        if(failureCount == 4){
            AppUtils.showToast(this, "Make sure you have internet");
            finish();
            return;
        }

        startDownload();
    }

    public final void showCompletionDialog(){
        // A finishing or destroyed screen shows no dialog: its window is going or gone.
        if(version == null || isFinishing() || isDestroyed()) return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to set " + version.getTitle() + " as default English Version?")
                .setPositiveButton("Yes", this::onSetDefaultConfirmed)
                .setNegativeButton("Not", (dialog, id) -> {
                    dialog.cancel();
                    goToMain();
                });

        AlertDialog alert = builder.create();
        alert.setTitle("All downloads successful");
        alert.show();
    }

    public void onSetDefaultConfirmed(DialogInterface dialog, int which) {
        AppUtils.showToast(this, version.getTitle() + " is set as default English version");

        dialog.cancel();

        // Reopens the database because the completion step closed it, and closes it again after
        // saving the choice.
        database.openDatabase();
        database.setPreferredEnglishVersion(version.getTablename());
        database.close();

        goToMain();
    }

    public final void startTimer(){
        if(active) {
            // 70000 ms with 1000 ms ticks. The ticks do nothing; only the end matters.
            countDownTimer = new CountDownTimer(70000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // The old ad is destroyed even when the screen is paused. A new one is loaded
                    // only while active, and its onLoad starts the next countdown.
                    if (nativeAd != null) nativeAd.destroy();

                    if (active) {
                        countDownTimer.cancel();
                        countDownTimer = null;

                        AppUtils.loadMediumAd1(CrossReferenceDownloadActivity.this, CrossReferenceDownloadActivity.this, contentFrame, CrossReferenceDownloadActivity.class);
                    }
                }
            }.start();
        }
    }

    @Override
    public void onPause() {
        // Clearing active first keeps startTimer and onFinish from loading ads while paused.
        active = false;
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(nativeAd != null) nativeAd.destroy();
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        active = false;
        // shutdown lets tasks already queued run. Their startDownload calls, and any late
        // onSuccess, then return without doing anything.
        executor.shutdown();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // active must be true before startTimer, which does nothing otherwise.
        active = true;
        startTimer();
        super.onResume();
    }

    @Override
    public void onLoad(NativeAd pNativeAd) {
        nativeAd = pNativeAd;

        // Each ad that arrives starts a new 70-second countdown.
        startTimer();
    }
}
