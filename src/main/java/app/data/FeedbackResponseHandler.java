/*
 * Reports the result of sending feedback. Both the success and failure paths first close the
 * progress helper, then show a popup. Only a reply whose "status" is true counts as success and
 * closes the feedback dialog; every other outcome shows an error message and leaves the dialog
 * open.
 */
package app.data;

import com.pelvatro.MainActivity;
import com.pelvatro.superenglishandfrenchbible.R;

import common.utils.AppUtils;

import app.data.ui.MessagePopupHelper;
import app.bible.reader.ApiCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackResponseHandler implements ApiCallback {

    public final MainActivity activity;

    public FeedbackResponseHandler(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.progressHelper.dismiss();
        // A reply without a status field is treated as an error.
        if (!response.has("status")) {
            MessagePopupHelper.show(activity, activity.getSupportFragmentManager(), activity.resources.getString(R.string.error_when_sending_feedback), MessagePopupHelper.ERROR);
            return;
        }
        try {
            if (response.getBoolean("status")) {

                MessagePopupHelper.show(activity, activity.getSupportFragmentManager(), activity.resources.getString(R.string.thank_you_for_reaching_us), MessagePopupHelper.SUCCESS);
                // The dialog is closed only after a successful send and only if one is open.
                // Failed sends leave it showing.
                if (activity.feedbackDialog != null) activity.feedbackDialog.dismiss();
            } else {
                MessagePopupHelper.show(activity, activity.getSupportFragmentManager(), activity.resources.getString(R.string.unable_to_send_feedback), MessagePopupHelper.ERROR);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A status field that is present but not a boolean lands here and shows the generic
            // error.
            MessagePopupHelper.show(activity, activity.getSupportFragmentManager(), activity.resources.getString(R.string.something_went_wrong), MessagePopupHelper.ERROR);
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        activity.progressHelper.dismiss();
        // If the popup can't be shown, the same error message falls back to a toast.
        try {
            MessagePopupHelper.show(activity, activity.getSupportFragmentManager(), AppUtils.getErrorMessage(error), MessagePopupHelper.ERROR);
        } catch (Exception e) {
            AppUtils.showToast(activity, AppUtils.getErrorMessage(error));
        }

    }
}
