/*
 * Sends real POST and GET requests through AppUtils and records whichever callback fires in two
 * fields. awaitAnswer then polls until one of them is set. The third test points the app at a
 * local port where nothing listens, to check that the failure path reports the connection error.
 */
package common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;

import com.pelvatro.AppTestBase;
import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;

import app.bible.reader.ApiCallback;

public class AppUtilsTest extends AppTestBase {

    /**
     * Set by onSuccess and onFailure; JUnit makes a fresh instance per test, so both start null.
     */
    private JSONObject response;
    private VolleyError failure;

    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void onSuccess(JSONObject r) {
            response = r;
        }

        @Override
        public void onFailure(VolleyError error) {
            failure = error;
        }
    };

    @Test
    public void postReachesTheCallbackWithTheServersAnswer() throws Exception {
        JSONObject data = new JSONObject().put("fullname", "Kofi Tester").put("mobile", "0200000000")
                .put("content", "The reader works well.").put("player_id", "p1");
        AppUtils.sendRequest(new JSONObject().put("action", "feedback@saveComment").put("data", data), callback);
        awaitAnswer();
        assertTrue(response.getBoolean("status"));
    }

    @Test
    public void getReachesTheCallbackWithTheServersAnswer() throws Exception {
        AppUtils.sendGetRequest("?action=notifications@checkUpdate&player_id=p1&app_version=11", callback);
        awaitAnswer();
        assertTrue(response.getBoolean("status"));
        // With app_version=11 in the query, the answer's data must be 11.
        assertEquals(11, response.getInt("data"));
    }

    @Test
    public void refusedConnectionReachesOnFailureWithTheErrorText() throws Exception {
        int port;
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there, so the request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The property is set only around this request and cleared in finally, so later tests use
        // the default address.
        System.setProperty("app.server.url", "http://127.0.0.1:" + port + "/");
        try {
            AppUtils.sendRequest(new JSONObject().put("action", "feedback@saveComment"), callback);
            awaitAnswer();
        } finally {
            System.clearProperty("app.server.url");
        }
        assertNotNull(failure);
        // The error text is also the assertion message, so a failure shows what was actually
        // returned.
        assertTrue(AppUtils.getErrorMessage(failure), AppUtils.getErrorMessage(failure).contains("ConnectException"));
    }

    private void awaitAnswer() throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds. Each round idles the main looper, where
        // Volley delivers its callbacks, and the loop stops as soon as either field is set.
        for (int i = 0; i < 200 && response == null && failure == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
