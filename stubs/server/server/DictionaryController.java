// Stands in for the app's server, which is not available: a small working replacement on this machine.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The "dictionary" controller. getWordMeaning looks the word up, ignoring case and surrounding
 * spaces, in the word list of data/dictionary.json and answers {"status":true,"data":{"word",
 * "meaning"}}, or a status false when the list does not have it. downloadDictionary {offset,
 * user_uid} answers the page of the list that follows the first offset words, as {word, meaning}
 * rows, with the total count.
 */
public class DictionaryController extends Controller {

    @Override
    public JSONObject handle(String method, JSONObject data) throws JSONException {
        if (method.equals("getWordMeaning")) {
            return getWordMeaning(data.optString("word").trim().toLowerCase());
        }
        if (method.equals("downloadDictionary")) {
            return downloadDictionary(data.optInt("offset"));
        }
        return null;
    }

    private JSONObject getWordMeaning(String word) throws JSONException {
        JSONObject words = readData("dictionary.json").getJSONObject("words");
        for (Iterator<String> keys = words.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.toLowerCase().equals(word)) {
                return ok()
                        .put("data", new JSONObject().put("word", key).put("meaning", words.getString(key)));
            }
        }
        return AppServer.error("no meaning found for " + word);
    }

    private JSONObject downloadDictionary(int offset) throws JSONException {
        JSONObject words = readData("dictionary.json").getJSONObject("words");
        List<String> keys = new ArrayList<>();
        words.keys().forEachRemaining(keys::add);
        Collections.sort(keys);
        JSONArray page = new JSONArray();
        for (int i = offset; i < keys.size() && page.length() < BibleController.PAGE; i++) {
            page.put(new JSONObject().put("word", keys.get(i)).put("meaning", words.getString(keys.get(i))));
        }
        return ok().put("data", page).put("total", keys.size());
    }
}
