// Stands in for the app's server, which is not available: a small working replacement on this machine.
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "feedback" controller. saveComment keeps each comment ({fullname, mobile, content,
 * player_id}) and refuses one whose name, number or text is missing.
 */
public class FeedbackController extends Controller {
    final List<JSONObject> comments = new ArrayList<>();

    @Override
    public JSONObject handle(String method, JSONObject data) throws JSONException {
        if (method.equals("saveComment")) {
            return saveComment(data);
        }
        return null;
    }

    private JSONObject saveComment(JSONObject data) throws JSONException {
        JSONObject missing = missing(data, "fullname", "mobile", "content");
        if (missing != null) return missing;
        comments.add(new JSONObject()
                .put("fullname", data.getString("fullname"))
                .put("mobile", data.getString("mobile"))
                .put("content", data.getString("content"))
                .put("player_id", data.optString("player_id"))
                .put("comment_id", comments.size() + 1));
        return ok().put("comment_id", comments.size());
    }
}
