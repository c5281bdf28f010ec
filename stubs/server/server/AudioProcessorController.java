// Stands in for the app's server, which is not available: a small working replacement on this machine.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "audioprocessor" controller, answering from data/audio.json (per version table, the verses
 * that have audio, by their verseid in the app's table, and the name of their file; the files are
 * Base64 there). calculateBulkAudioDownloadSize {tablename, from, to, skips} answers in "data" the
 * size of the audio files of the verses from..to less the skipped ones.
 * downloadBookAudio {tablename, book, offset} answers the book's next page of verses after the
 * first offset, {book, chapternum, versenum, audio}; an empty page means the book is done.
 */
public class AudioProcessorController extends Controller {

    @Override
    public JSONObject handle(String method, JSONObject data) throws JSONException {
        JSONObject audio = readData("audio.json");
        JSONArray verses = null;
        for (int i = 0; i < audio.getJSONArray("versions").length(); i++) {
            JSONObject version = audio.getJSONArray("versions").getJSONObject(i);
            if (version.getString("table_name").equals(data.optString("tablename"))) verses = version.getJSONArray("verses");
        }
        if (method.equals("calculateBulkAudioDownloadSize")) {
            if (verses == null) return AppServer.error("no audio for " + data.optString("tablename"));
            String skips = "," + data.getJSONArray("skips").join(",") + ",";
            long bytes = 0;
            for (int i = 0; i < verses.length(); i++) {
                int id = verses.getJSONObject(i).getInt("verseid");
                if (id < data.getInt("from") || id > data.getInt("to") || skips.contains("," + id + ",")) continue;
                bytes += BibleController.fileSize(audio, verses.getJSONObject(i).getString("audio"));
            }
            return ok().put("data", BibleController.size(bytes));
        }
        if (method.equals("downloadBookAudio")) {
            if (verses == null) return AppServer.error("no audio for " + data.optString("tablename"));
            JSONArray page = new JSONArray();
            int seen = 0;
            for (int i = 0; i < verses.length() && page.length() < BibleController.PAGE; i++) {
                JSONObject verse = verses.getJSONObject(i);
                if (verse.getString("book").equals(data.optString("book")) && seen++ >= data.optInt("offset")) {
                    page.put(new JSONObject(verse.toString())
                            .put("audio", audio.getJSONObject("files").getString(verse.getString("audio"))));
                }
            }
            return ok().put("data", page);
        }
        return null;
    }
}
