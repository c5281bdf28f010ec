package app.dictionary;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import com.pelvatro.services.DictionaryDownloadService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inserts one batch of dictionary words on a worker thread and shows progress in the service's
 * notification.
 */
public class DictionaryWordsInserter implements Runnable {
    public final DictionaryDownloadService service;
    public final JSONArray words;
    public final int total;

    public DictionaryWordsInserter(DictionaryDownloadService service, JSONArray words, int total) {
        this.service = service;
        this.words = words;
        this.total = total;
    }

    @Override
    public void run() {
        // Words already stored set the progress offset, so progress carries across batches
        // measured against the total.
        int startingPoint = service.dbHelper.countDictionaryWords(service.database);
        for (int i = 0; i < words.length(); i++) {
            try {
                JSONObject row = words.getJSONObject(i);

                // A row without its word or meaning is stored with what it has, so the stored
                // count (the next request's offset) stays in step with the rows sent.
                ContentValues values = new ContentValues();
                values.put("word", row.optString("word"));
                values.put("desc", row.optString("meaning"));
                service.dbHelper.putDictionaryWord(service.database, values);
            } catch (JSONException e) {
                e.printStackTrace();
                // a row that is not an object skips the progress update
                continue;
            }
            // E.g. 200 stored, i = 49, total 1000 gives 24.9, shown as 25 after ceil.
            final double percent = (startingPoint + i) * 100.0 / total;
            // Notification updates are posted to the main looper rather than made from this worker
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    service.notificationBuilder.setProgress(100, (int)Math.ceil(percent), false);
                    service.notificationBuilder.setContentText("Dictionary " + (int)Math.ceil(percent) + "%");
                    try {
                        service.notificationManager.notify(0, service.notificationBuilder.build());
                    } catch (NullPointerException e) { e.printStackTrace(); }
                }
            });
            // After the last row the service asks for the next batch; if the last row is not an
            // object, the continue above skips this call.
            if (i == words.length()-1) service.requestDictionaryDownload();
        }
    }
}
