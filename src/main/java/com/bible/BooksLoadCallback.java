/*
 * Handles the result of the request that loads the book and version list for BulkAudioDownload. On
 * success it passes the response's "data" array to BulkAudioDownload.loadVersions, and on failure
 * it shows a toast. In both cases the activity's loading dialog is closed first.
 */
package com.bible;

import com.pelvatro.BulkAudioDownload;
import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.reader.ApiCallback;

import common.utils.AppUtils;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers BulkAudioDownload's bible@getBooks request: hides the loading dialog and lists the
 * versions found in the response's "data" array.
 */
public class BooksLoadCallback implements ApiCallback {

    /**
     * The activity whose progressDialog and resources both callbacks use.
     */
    public final BulkAudioDownload download;

    public BooksLoadCallback(BulkAudioDownload download) {
        this.download = download;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Dismissed before parsing, so the dialog closes whether or not "data" can be read.
        download.progressDialog.dismiss();
        try {
            // A missing "data" key, or one that is not an array, throws JSONException and leads to
            // the generic error toast.
            BulkAudioDownload.loadVersions(download, response.getJSONArray("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.showToast(download, download.resources.getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        download.progressDialog.dismiss();
        // The toast text comes from AppUtils' reading of the VolleyError.
        AppUtils.showToast(download, AppUtils.getErrorMessage(error));
    }
}
