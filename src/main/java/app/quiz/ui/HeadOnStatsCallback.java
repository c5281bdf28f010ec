/*
 * Hides the head-on screen's progress bar on both outcomes, then fills the my_stats and
 * opponent_stats views from the "me" and "opponent" parts of the response data. The labels come
 * from string resources, so they follow the device language, while the counts come from the JSON.
 * Either side may be absent, and its pane is then left as it was.
 */
package app.quiz.ui;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pelvatro.quiz.HeadOnActivity;
import com.pelvatro.superenglishandfrenchbible.R;

import com.android.volley.VolleyError;

import app.bible.reader.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link ApiCallback} that fills the player's and the opponent's stats
 * panes of HeadOnActivity from the stats response, with localized labels.
 */
public class HeadOnStatsCallback implements ApiCallback {
    public final HeadOnActivity activity;
    public HeadOnStatsCallback(HeadOnActivity activity) { this.activity = activity; }

    @Override
    public void onFailure(VolleyError error) {
        // Only the progress bar changes on failure; no error text is shown.
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JSONObject object) {
        activity.progressBar.setVisibility(View.GONE);
        try {
            // A missing or false status, or missing data, leaves both panes untouched. A status
            // that is not a boolean throws and is caught below.
            if (object.has("status") && object.getBoolean("status") && object.has("data")) {
                JSONObject stats = object.getJSONObject("data");
                JSONObject myStats = new JSONObject();
                JSONObject opponentStats = new JSONObject();
                if (stats.has("me")) {
                    myStats = stats.getJSONObject("me");
                    // Each line joins a localized label, two non-breaking spaces and the count.
                    // For example, wins 3 shows the wins label, a colon, and 3. Any missing count
                    // throws before the pane is set.
                    String statsStr = "<span style='color:#FCF80A;'>" + activity.resources.getString(R.string.total_plays) + ":&nbsp;&nbsp; " + myStats.getInt("total_plays") + "</span>" +
                            "<br><span style='color:#FCF80A;'>" + activity.resources.getString(R.string.wins) + ":&nbsp;&nbsp; " + myStats.getInt("num_won") + "</span>" +
                            "<br><span style='color:#FCF80A'>" + activity.resources.getString(R.string.loses) + ":&nbsp;&nbsp; " + myStats.getInt("num_loss") + "</span>" +
                            "<br><span style='color:#FCF80A'>" + activity.resources.getString(R.string.draws) + ":&nbsp;&nbsp; " + myStats.getInt("num_drew") + "</span>";
                    // The view lookup runs on the activity, so the id must exist in its current
                    // layout.
                    TextView statsView = activity.findViewById(R.id.my_stats);
                    statsView.setText(Html.fromHtml(statsStr));
                }
                // This block runs only if the "me" block finished without throwing.
                if (stats.has("opponent")) {
                    opponentStats = stats.getJSONObject("opponent");
                    String statsStr = "<span style='color:#FCF80A;'>" + activity.resources.getString(R.string.total_plays) + ":&nbsp;&nbsp; " + opponentStats.getInt("total_plays") + "</span>" +
                            "<br><span style='color:#FCF80A;'>" + activity.resources.getString(R.string.wins) + ":&nbsp;&nbsp; " + opponentStats.getInt("num_won") + "</span>" +
                            "<br><span style='color:#FCF80A'>" + activity.resources.getString(R.string.loses) + ":&nbsp;&nbsp; " + opponentStats.getInt("num_loss") + "</span>" +
                            "<br><span style='color:#FCF80A'>" + activity.resources.getString(R.string.draws) + ":&nbsp;&nbsp; " + opponentStats.getInt("num_drew") + "</span>";
                    TextView statsView = activity.findViewById(R.id.opponent_stats);
                    statsView.setText(Html.fromHtml(statsStr));
                }
            }
        } catch (JSONException e) {
            // A JSON error is only printed, so the panes may be left half-updated.
            e.printStackTrace();
        }
    }
}
