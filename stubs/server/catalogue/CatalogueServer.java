/*
 * Stand-in for the app's three servers (ads settings, categories, videos), which can't be had
 * here. It listens on 127.0.0.1 and computes each answer from the posted form and its data
 * (catalogue.json beside it): the ad settings, the category tree under cid, and the videos of cid
 * and its subcategories, filtered by filter_keyword, ten a page.
 */
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CatalogueServer {

    public static final int PAGE_SIZE = 10;

    private final JSONObject data;
    private HttpServer server;

    public CatalogueServer(JSONObject data) {
        this.data = data;
    }

    public static JSONObject loadData() throws IOException, JSONException {
        return new JSONObject(new String(read(CatalogueServer.class.getResourceAsStream("/catalogue.json")),
                StandardCharsets.UTF_8));
    }

    /** Starts on a free port and returns host:port, the value of the app's server.address setting. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Ads.php", handler(new Answer() {
            public JSONObject answer(Map<String, String> form) throws JSONException {
                return data.getJSONObject("ads");
            }
        }));
        server.createContext("/APIs/categories/", handler(new Answer() {
            public JSONObject answer(Map<String, String> form) throws JSONException {
                JSONObject category = find(data.getJSONObject("categories"), form.get("cid"));
                if (category == null) {
                    return failure("No category " + form.get("cid"));
                }
                return new JSONObject().put("status", "Success").put("Categories", category.getJSONArray("childs"));
            }
        }));
        server.createContext("/APIs/videos/", handler(new Answer() {
            public JSONObject answer(Map<String, String> form) throws JSONException {
                return videos(form);
            }
        }));
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject videos(Map<String, String> form) throws JSONException {
        JSONObject category = find(data.getJSONObject("categories"), form.get("cid"));
        Set<String> ids = new HashSet<>();
        if (category != null) {
            collectIds(category, ids);
        }
        String keyword = form.get("filter_keyword");
        JSONArray all = data.getJSONArray("videos");
        JSONArray matched = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject video = all.getJSONObject(i);
            if (ids.contains(video.getString("category")) && (keyword == null
                    || video.getString("title").toLowerCase().contains(keyword.toLowerCase()))) {
                matched.put(video);
            }
        }
        int page = Integer.parseInt(form.get("cpage"));
        JSONArray videos = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, matched.length()); i++) {
            videos.put(matched.get(i));
        }
        if (videos.length() == 0) {
            return failure("No videos found");
        }
        return new JSONObject().put("status", "Success").put("totalrecs", String.valueOf(matched.length()))
                .put("Videos", videos);
    }

    private static JSONObject find(JSONObject category, String id) throws JSONException {
        if (category.getString("id").equals(id)) {
            return category;
        }
        JSONArray childs = category.getJSONArray("childs");
        for (int i = 0; i < childs.length(); i++) {
            JSONObject found = find(childs.getJSONObject(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collectIds(JSONObject category, Set<String> ids) throws JSONException {
        ids.add(category.getString("id"));
        JSONArray childs = category.getJSONArray("childs");
        for (int i = 0; i < childs.length(); i++) {
            collectIds(childs.getJSONObject(i), ids);
        }
    }

    private static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("status", "Failure").put("msg", message);
    }

    private interface Answer {
        JSONObject answer(Map<String, String> form) throws JSONException;
    }

    private static HttpHandler handler(final Answer answer) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                int status = 200;
                try {
                    body = answer.answer(parseForm(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)))
                            .toString().getBytes(StandardCharsets.UTF_8);
                } catch (JSONException | RuntimeException e) {
                    status = 400;
                    body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        };
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
