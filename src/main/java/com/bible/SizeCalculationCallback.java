package com.bible;

import com.pelvatro.BulkAudioDownload;
import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.reader.ApiCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers BulkAudioDownload's audioprocessor@calculateBulkAudioDownloadSize request: hides the
 * small progress bar and shows the size text the server sends in "data". Without it, the chosen
 * version's listed size is shown.
 */
public class SizeCalculationCallback implements ApiCallback {

    public final BulkAudioDownload download;

    public SizeCalculationCallback(BulkAudioDownload download) {
        this.download = download;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The progress bar hides on every answer.
        BulkAudioDownload.hideProgressBar(download);
        try {
            BulkAudioDownload.getAudioSizeView(download).setText(response.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            // If the response has no "data", the chosen version's own size_in text is shown
            // instead.
            BulkAudioDownload.getAudioSizeView(download).setText(BulkAudioDownload.getSelectedVersion(download).size_in);
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        BulkAudioDownload.hideProgressBar(download);
        // On a network or server error, the size view shows a retry message in place of a size.
        BulkAudioDownload.getAudioSizeView(download).setText(BulkAudioDownload.resourcesOf(download).getString(R.string.error_has_occurred_pls_try_again));
    }
}
