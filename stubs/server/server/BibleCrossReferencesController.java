// Stands in for the app's server, which is not available: a small working replacement on this machine.
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "biblecrossreferences" controller. saveFeedback keeps each comment on a cross reference
 * ({book, book_chapter, book_verse, reference_book, reference_chapter_verse, user_uid, player_id,
 * comment}) and refuses one without a comment or without the reference it is about.
 * downloadRefereceBite {offset} answers the next page of data/cross_references.json after the
 * reference whose reference_id is offset, with the total count.
 */
public class BibleCrossReferencesController extends Controller {
    final List<JSONObject> feedback = new ArrayList<>();

    @Override
    public JSONObject handle(String method, JSONObject data) throws JSONException {
        if (method.equals("saveFeedback")) {
            return saveFeedback(data);
        }
        if (method.equals("downloadRefereceBite")) {
            return BibleController.pageAfter(readData("cross_references.json").getJSONArray("references"), data.optInt("offset"));
        }
        return null;
    }

    private JSONObject saveFeedback(JSONObject data) throws JSONException {
        JSONObject missing = missing(data, "book", "reference_book", "reference_chapter_verse", "comment");
        if (missing != null) return missing;
        feedback.add(new JSONObject(data.toString()).put("feedback_id", feedback.size() + 1));
        return ok().put("feedback_id", feedback.size());
    }
}
