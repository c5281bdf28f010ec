/*
 * Hides the decision screen's progress bar however the request ends. When the response has a true
 * status and a data object, it renders the "me" and "opponent" sub-objects as four HTML lines each
 * into the my_stats and opponent_stats views. Either side may be absent, and its pane then keeps
 * its current text.
 */
package app.quiz.ui;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pelvatro.quiz.ChallengeDecision;
import com.pelvatro.superenglishandfrenchbible.R;

import com.android.volley.VolleyError;

import app.bible.reader.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link ApiCallback} that fills the player's and the opponent's stats
 * panes of ChallengeDecision from the stats response.
 */
public class ChallengeStatsCallback implements ApiCallback {
    public final ChallengeDecision decision;

    public ChallengeStatsCallback(ChallengeDecision decision) { this.decision = decision; }

    @Override public void onFailure(VolleyError error) {
        // On failure only the spinner is hidden, so both panes keep whatever they showed before.
        decision.progressBar.setVisibility(View.GONE);
    }

    @Override public void onSuccess(JSONObject object) {
        decision.progressBar.setVisibility(View.GONE);
        try {
            // Status must be present and true, and data must be present; otherwise nothing is
            // drawn.
            if (object.has("status") && object.getBoolean("status") && object.has("data")) {
                JSONObject stats = object.getJSONObject("data");
                JSONObject myStats = new JSONObject();
                JSONObject opponentStats = new JSONObject();
                if (stats.has("me")) {
                    myStats = stats.getJSONObject("me");
                    // Each count is read with getInt, so a missing field throws and skips the
                    // rest, including the opponent pane. For example, total_plays 12 renders as
                    // "Total Play:" followed by two non-breaking spaces and 12.
                    String statsStr = "<span style='color:#FCF80A;'>Total Play:&nbsp;&nbsp; " + myStats.getInt("total_plays") + "</span>" +
                            "<br><span style='color:#FCF80A;'>Wins:&nbsp;&nbsp; " + myStats.getInt("num_won") + "</span>" +
                            "<br><span style='color:#FCF80A'>Losses:&nbsp;&nbsp; " + myStats.getInt("num_loss") + "</span>" +
                            "<br><span style='color:#FCF80A'>Draws:&nbsp;&nbsp; " + myStats.getInt("num_drew") + "</span>";
                    // The lookup goes through the decision, so my_stats must be in the layout it
                    // has set.
                    TextView statsView = decision.findViewById(R.id.my_stats);
                    statsView.setText(Html.fromHtml(statsStr));
                }
                if (stats.has("opponent")) {
                    opponentStats = stats.getJSONObject("opponent");
                    String statsStr = "<span style='color:#FCF80A;'>Total Play:&nbsp;&nbsp; " + opponentStats.getInt("total_plays") + "</span>" +
                            "<br><span style='color:#FCF80A;'>Wins:&nbsp;&nbsp; " + opponentStats.getInt("num_won") + "</span>" +
                            "<br><span style='color:#FCF80A'>Losses:&nbsp;&nbsp; " + opponentStats.getInt("num_loss") + "</span>" +
                            "<br><span style='color:#FCF80A'>Draws:&nbsp;&nbsp; " + opponentStats.getInt("num_drew") + "</span>";
                    TextView statsView = decision.findViewById(R.id.opponent_stats);
                    statsView.setText(Html.fromHtml(statsStr));
                }
            }
        } catch (JSONException e) {
            // Parse errors are only printed; the progress bar was already hidden above.
            e.printStackTrace();
        }
    }
}
