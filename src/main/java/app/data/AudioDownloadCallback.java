/*
 * Handles the server's reply to one audio download request for the book download screen and drives
 * the request loop. On success it resets the retry count and passes the returned rows to
 * AppUtils.installAudio. Each inserted row advances a shared counter and the progress bar. When
 * the install finishes, it either closes the download or asks the activity for the next request.
 * On failure it resends the same request until the retry limit is reached, then shows a red
 * failure message and hides the progress bar.
 */
package app.data;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pelvatro.DownloadBooksActivity;
import com.pelvatro.dataModels.OnInstallFinished;
import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.reader.ApiCallback;

import common.utils.AppUtils;

import com.android.volley.VolleyError;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioDownloadCallback implements ApiCallback {

    public final DownloadBooksActivity activity;
    public final JSONObject request;

    public AudioDownloadCallback(DownloadBooksActivity activity, JSONObject request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // A reply arrived, so the retry budget starts again for the next request.
        activity.retryCount = 0;

        try {
            final String separator = File.separator;
            // The overwrite flag is sent as the string "1" or "0", and audio files go under an
            // "audios" folder inside the app's files directory. Installing is asynchronous: the
            // callbacks below report each insert and the final outcome.
            AppUtils.installAudio(activity.database, response.getJSONArray("data"), activity.version.table_name, activity.overwrite ? "1" : "0", activity.getFilesDir() + separator + "audios", separator, new OnInstallFinished() {
                @Override
                public void onInsert(int idx) {
                    // Counter and progress bar changes are posted to the main looper so they
                    // always run on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void run() {
                            activity.insertedCount++;
                            // Progress is a percent of all verses, rounded up. For example, 1 of
                            // 1000 gives 0.1, which becomes 1, so the bar moves as soon as one row
                            // is in; 150 of 1000 gives 15.
                            double percent = (activity.insertedCount * 100.0) / activity.version.total_verses;
                            int progress = (int) Math.ceil(percent);
                            activity.progressBar.setProgress(progress);
                        }
                    });
                }

                @Override
                public void finished(boolean success) {
                    if (!success) {
                        DownloadBooksActivity.handleInstallFailure(activity);
                        return;
                    }
                    try {
                        // The download only ends when the last book of the group has been
                        // requested and the server returned an empty data array. Any other result
                        // asks for the next page or book.
                        if (activity.currentBookIndex >= activity.bookGroup.books.size() - 1 && response.getJSONArray("data").length() < 1) {
                            new Handler(Looper.getMainLooper()).post(() -> activity.finishDownload());
                            activity.database.close();
                        } else {
                            activity.requestBook(activity.buildNextRequest());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If the data array can't be read here, a fresh request is built with
                        // createRequest instead of buildNextRequest.
                        activity.requestBook(DownloadBooksActivity.createRequest(activity));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply with no readable data array is skipped, and the loop moves on to the next
            // request.
            activity.requestBook(activity.buildNextRequest());
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        // The count is checked before it is raised, so a request is tried four times: the first
        // send, then three resends, before failure is shown. Resetting to 0 leaves a clean count
        // for a later download.
        if (activity.retryCount >= 3) {
            activity.retryCount = 0;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    activity.statusText.setTextColor(activity.getResources().getColor(R.color.colorRed));
                    activity.progressBar.setVisibility(View.GONE);
                    activity.statusText.setText(activity.resources.getString(R.string.download_failed));
                }
            });
        } else {
            activity.retryCount++;
            // The same request object is resent unchanged.
            activity.requestBook(request);
        }

    }

}
