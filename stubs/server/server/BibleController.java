// Stands in for the app's server, which is not available: a small working replacement on this machine.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Locale;

/**
 * The "bible" controller, answering from data/bible.json and data/audio.json.
 * getBibleVersions lists the versions; downloadBibleVersion {tablename, offset} answers the next
 * page of that version's rows after the row whose reference_id is offset, with the total row
 * count (an empty page when all are sent); loadTitles answers the section titles, French
 * ("local") and English; getBooks lists the versions that have audio, {book, size_in,
 * table_name, total_verses}.
 */
public class BibleController extends Controller {
    static final int PAGE = 3;

    @Override
    public JSONObject handle(String method, JSONObject data) throws JSONException {
        JSONObject bible = readData("bible.json");
        switch (method) {
            case "getBibleVersions":
                return ok().put("data", bible.getJSONArray("versions"));
            case "downloadBibleVersion":
                JSONArray rows = bible.getJSONObject("rows").optJSONArray(data.optString("tablename"));
                if (rows == null) return AppServer.error("no version " + data.optString("tablename"));
                return pageAfter(rows, data.optInt("offset"));
            case "loadTitles":
                return ok().put("data", bible.getJSONObject("titles"));
            case "getBooks":
                return getBooks();
        }
        return null;
    }

    /** The rows whose reference_id comes after offset, at most PAGE of them. */
    static JSONObject pageAfter(JSONArray rows, int offset) throws JSONException {
        JSONArray page = new JSONArray();
        for (int i = 0; i < rows.length() && page.length() < PAGE; i++) {
            if (rows.getJSONObject(i).getInt("reference_id") > offset) page.put(rows.getJSONObject(i));
        }
        return ok().put("data", page).put("total", rows.length());
    }

    private JSONObject getBooks() throws JSONException {
        JSONObject audio = readData("audio.json");
        JSONArray versions = audio.getJSONArray("versions");
        JSONArray list = new JSONArray();
        for (int i = 0; i < versions.length(); i++) {
            JSONArray verses = versions.getJSONObject(i).getJSONArray("verses");
            long bytes = 0;
            for (int j = 0; j < verses.length(); j++) {
                bytes += fileSize(audio, verses.getJSONObject(j).getString("audio"));
            }
            list.put(new JSONObject().put("book", versions.getJSONObject(i).getString("title"))
                    .put("table_name", versions.getJSONObject(i).getString("table_name"))
                    .put("total_verses", verses.length()).put("size_in", size(bytes)));
        }
        return ok().put("data", list);
    }

    static long fileSize(JSONObject audio, String file) throws JSONException {
        return Base64.getDecoder().decode(audio.getJSONObject("files").getString(file)).length;
    }

    static String size(long bytes) {
        return String.format(Locale.ROOT, "%.1f KB", bytes / 1024.0);
    }
}
