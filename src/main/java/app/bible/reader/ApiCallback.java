package app.bible.reader;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Receives the answer to a server request, on the main thread: the response body, or the error
 * that stopped the request.
 */
public interface ApiCallback {
    void onSuccess(JSONObject response);

    void onFailure(VolleyError error);
}
