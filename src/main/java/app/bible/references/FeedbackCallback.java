/*
 * Handles the server reply to a cross-reference feedback request by showing a toast. On success it
 * also empties the comment box, and on failure it leaves the typed text in place.
 */
package app.bible.references;

import android.content.res.Resources;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.bible.reader.ApiCallback;
import com.android.volley.VolleyError;
import common.utils.AppUtils;

import com.pelvatro.superenglishandfrenchbible.R;

import org.json.JSONObject;

public class FeedbackCallback implements ApiCallback {
    public final EditText inputText;
    public final AppCompatActivity activity;
    public final Resources resources;

    public FeedbackCallback(CrossReferenceDialog referenceDialog, EditText commentView, AppCompatActivity activity, Resources resources) {
        this.inputText = commentView;
        this.activity = activity;
        this.resources = resources;
    }

    @Override
    public void onFailure(VolleyError err) {
        // The message text comes from the resources captured at construction.
        AppUtils.showToast(activity.getApplicationContext(),
                resources.getString(R.string.error_has_occurred));
    }

    @Override
    public void onSuccess(JSONObject response) {
        // This is the only place the box is cleared, so a failed send keeps the comment for
        // another try.
        inputText.setText("");
        AppUtils.showToast(activity.getApplicationContext(),
                resources.getString(R.string.feedback_sent_successfully));
    }
}
