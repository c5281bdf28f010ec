// Stands in for the app's server, which is not available: a small working replacement on this machine.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The "documentsync" controller: each user's copies of their bookmarks, notes and voice notes,
 * under the field names of the app's Bookmark, Note and VoiceNote (a voice note's "audio" is its
 * file in Base64). It starts with the documents of data/documents.json. syncBookmark stores a
 * bookmark (sent as {bookmarkCode, userUID, …}) under a server _uid, replacing the user's one with
 * the same bookmarkCode; deleteDocument ({_uid, user_uid, type: bookmark | note | voice}) removes
 * one; getBookmarks, getNotes and getVoiceNotes ({user_uid}) answer {data:[…]} with the user's.
 */
public class DocumentSyncController extends Controller {
    final List<JSONObject> bookmarks = new ArrayList<>();
    final List<JSONObject> notes = new ArrayList<>();
    final List<JSONObject> voiceNotes = new ArrayList<>();
    private int lastUid = 0;

    public DocumentSyncController() {
        try {
            JSONObject documents = readData("documents.json");
            addAll(bookmarks, documents.getJSONArray("bookmarks"));
            addAll(notes, documents.getJSONArray("notes"));
            addAll(voiceNotes, documents.getJSONArray("voice_notes"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addAll(List<JSONObject> list, JSONArray rows) throws JSONException {
        for (int i = 0; i < rows.length(); i++) list.add(rows.getJSONObject(i));
    }

    @Override
    public JSONObject handle(String method, JSONObject data) throws JSONException {
        switch (method) {
            case "syncBookmark": return syncBookmark(data);
            case "deleteDocument": return deleteDocument(data);
            case "getBookmarks": return list(bookmarks, data);
            case "getNotes": return list(notes, data);
            case "getVoiceNotes": return list(voiceNotes, data);
        }
        return null;
    }

    private JSONObject syncBookmark(JSONObject data) throws JSONException {
        String userUid = data.optString("userUID").trim();
        String code = data.optString("bookmarkCode").trim();
        if (userUid.isEmpty() || code.isEmpty()) {
            return AppServer.error("missing userUID or bookmarkCode");
        }
        JSONObject stored = find(bookmarks, userUid, "bookmarkCode", code);
        String uid = stored != null ? stored.getString("_uid") : "bm" + (++lastUid);
        bookmarks.remove(stored);
        String syncDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        bookmarks.add(new JSONObject(data.toString()).put("_uid", uid).put("syncDate", syncDate).put("syncStatus", 1));
        return ok().put("_uid", uid).put("sync_date", syncDate)
                .put("bookmarkCode", code).put("user_uid", userUid);
    }

    private JSONObject deleteDocument(JSONObject data) throws JSONException {
        String type = data.optString("type");
        List<JSONObject> list = type.equals("bookmark") ? bookmarks : type.equals("note") ? notes
                : type.equals("voice") ? voiceNotes : null;
        if (list == null) return AppServer.error("unknown type " + type);
        JSONObject stored = find(list, data.optString("user_uid"), "_uid", data.optString("_uid"));
        if (stored == null) return AppServer.error("no such document");
        list.remove(stored);
        return ok();
    }

    private JSONObject list(List<JSONObject> list, JSONObject data) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject row : list) {
            if (row.optString("userUID").equals(data.optString("user_uid"))) rows.put(row);
        }
        return ok().put("data", rows);
    }

    private static JSONObject find(List<JSONObject> list, String userUid, String key, String value) {
        for (JSONObject row : list) {
            if (row.optString("userUID").equals(userUid) && row.optString(key).equals(value)) return row;
        }
        return null;
    }
}
