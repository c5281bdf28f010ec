/*
 * Dismisses the activity's loading dialog on both outcomes. On success each church list field gets
 * its own parseChurches call on the same response, and the new adapter over filteredChurches
 * replaces whatever the recycler view held.
 */
package app.quiz.ui;

import com.pelvatro.quiz.ChurchPickerActivity;

import com.android.volley.VolleyError;

import app.adapters.ChurchesAdapter;
import app.bible.reader.ApiCallback;

import common.utils.AppUtils;

import org.json.JSONObject;

/**
 * The {@link ApiCallback} that loads the church list into
 * ChurchPickerActivity and binds it to the list view.
 */
public class ChurchPickerCallback implements ApiCallback {
    public final ChurchPickerActivity activity;
    public ChurchPickerCallback(ChurchPickerActivity activity) { this.activity = activity; }

    @Override
    public void onFailure(VolleyError error) {
        // A failed request leaves the lists and the adapter as they were.
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.loadingDialog.dismiss();
        activity.allChurches = AppUtils.parseChurches(response);
        activity.filteredChurches = AppUtils.parseChurches(response);
        activity.adapter = new ChurchesAdapter(activity, activity.filteredChurches, activity);
        activity.churchesRecyclerView.setAdapter(activity.adapter);
    }
}
