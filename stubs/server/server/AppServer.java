// Stands in for the app's server, which is not available: a small working replacement on this machine.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The server on 127.0.0.1 at a free port. It takes POSTs of {"action":"controller@method",
 * "data":{…}} and GETs of ?action=controller@method&k=v (the other parameters become the data),
 * hands each to the controller named before the '@', and answers with its JSON. An action that no
 * controller knows gets {"status":false,"error_message":"unknown action"}.
 */
public final class AppServer {
    private static HttpServer server;
    private static Map<String, Controller> controllers;

    /**
     * Starts a fresh server (with empty memory), points System property app.server.url at it and
     * returns that address, e.g. "http://127.0.0.1:41234/".
     */
    public static synchronized String start() throws IOException {
        stop();
        controllers = new HashMap<>();
        controllers.put("users", new UsersController());
        controllers.put("churches", new ChurchesController());
        controllers.put("challenge", new ChallengeController());
        controllers.put("questions", new QuestionsController());
        controllers.put("game", new GameController());
        controllers.put("notifications", new NotificationsController());
        controllers.put("feedback", new FeedbackController());
        controllers.put("bible", new BibleController());
        controllers.put("biblecrossreferences", new BibleCrossReferencesController());
        controllers.put("dictionary", new DictionaryController());
        controllers.put("documentsync", new DocumentSyncController());
        controllers.put("audioprocessor", new AudioProcessorController());
        controllers.put("countriesprocessor", new CountriesProcessorController());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", AppServer::handle);
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("app.server.url", url);
        return url;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty("app.server.url");
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String action;
            JSONObject data = new JSONObject();
            if (exchange.getRequestMethod().equals("POST")) {
                JSONObject body = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                action = body.optString("action");
                if (body.optJSONObject("data") != null) data = body.getJSONObject("data");
            } else {
                action = "";
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    if (key.equals("action")) action = value;
                    else data.put(key, value);
                }
            }
            answer = dispatch(action, data);
        } catch (JSONException e) {
            answer = error("malformed request: " + e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static synchronized JSONObject dispatch(String action, JSONObject data) throws JSONException {
        int at = action.indexOf('@');
        Controller controller = at < 0 ? null : controllers.get(action.substring(0, at));
        JSONObject answer = controller == null ? null : controller.handle(action.substring(at + 1), data);
        return answer != null ? answer : error("unknown action");
    }

    static JSONObject error(String message) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", false);
        answer.put("error_message", message);
        return new JSONObject(answer);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
