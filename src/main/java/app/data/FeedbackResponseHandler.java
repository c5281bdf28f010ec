package app.data;

import com.pelvatro.MainActivity;
import com.pelvatro.superenglishandfrenchbible.R;

import g.e0.j0;

import app.data.ui.MessagePopupHelper;
import app.bible.reader.ApiCallback;

import h.a.b.u;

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
        if (!response.has("status")) {
            MessagePopupHelper.show(activity, activity.getSupportFragmentManager(), activity.resources.getString(R.string.error_when_sending_feedback), 0);
            return;
        }
        try {
            if (response.getBoolean("status")) {

                MessagePopupHelper.show(activity, activity.getSupportFragmentManager(), activity.resources.getString(R.string.thank_you_for_reaching_us), 1);
                if (activity.feedbackDialog != null) activity.feedbackDialog.dismiss();
            } else {
                MessagePopupHelper.show(activity, activity.getSupportFragmentManager(), activity.resources.getString(R.string.unable_to_send_feedback), 0);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            MessagePopupHelper.show(activity, activity.getSupportFragmentManager(), activity.resources.getString(R.string.something_went_wrong), 0);
        }
    }

    @Override
    public void onFailure(u error) {
        activity.progressHelper.dismiss();
        try {
            MessagePopupHelper.show(activity, activity.getSupportFragmentManager(), j0.E0(error), 0);
        } catch (Exception e) {
            j0.O0(activity, j0.E0(error));
        }

    }
}
