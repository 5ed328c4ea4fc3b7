/*
 * Stand-in for the app's content server (not the real service): a small HTTP server on this
 * machine that answers the list APIs the app calls from content.json, with real filtering and
 * paging.
 *
 * Data file: system property "alrilix.data", default stubs/stub/server/content.json (relative
 * to the working directory, i.e. the project root). Every list pages by 10; page defaults to 1.
 * The start command and the tests run it with start(0), on a free port.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class ContentServer {
    private static final int PAGE_SIZE = 10;

    /** Requests per path (thread-safe). */
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /** Raw query string of the last request per path ("" when it had none). */
    public final Map<String, String> lastQuery = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final JSONObject data;

    private ContentServer(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    public static ContentServer start(int port) {
        try {
            String file = System.getProperty("alrilix.data", "stubs/stub/server/content.json");
            JSONObject data = new JSONObject(Files.readString(Path.of(file), StandardCharsets.UTF_8));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ContentServer cs = new ContentServer(http, data);
            http.createContext("/", cs::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "content-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            return cs;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad data file", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String raw = ex.getRequestURI().getRawQuery();
            hits.merge(path, 1, Integer::sum);
            lastQuery.put(path, raw == null ? "" : raw);
            Map<String, String> q = parseQuery(raw);
            int page = Math.max(1, parseInt(q.get("page"), 1));
            JSONObject body;
            switch (path) {
                case "/api/tuijian/Default231008.aspx": body = recommend(page); break;
                case "/api/shiwen/Default240104.aspx": body = poems(q, page); break;
                case "/api/mingju/Default231008.aspx": body = quotes(q, page); break;
                case "/api/author/Default231008.aspx": body = authors(q.getOrDefault("c", ""), page); break;
                case "/api/guwen/Default231008.aspx": body = books(q.getOrDefault("type", ""), page); break;
                case "/api/user/Vip231008.aspx":
                    body = new JSONObject().put("uid", q.getOrDefault("uid", "")).put("vip", false).put("viptime", -1);
                    break;
                default: body = null;
            }
            if (body == null) send(ex, HttpURLConnection.HTTP_NOT_FOUND, "{\"msg\":\"not found\"}");
            else send(ex, HttpURLConnection.HTTP_OK, body.toString());
        } catch (JSONException e) {
            send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "{\"msg\":\"server error\"}");
        } finally {
            ex.close();
        }
    }

    private JSONObject recommend(int page) throws JSONException {
        List<JSONObject> poems = list("poems", o -> true);
        List<JSONObject> quotes = list("quotes", o -> true);
        List<JSONObject> withPic = list("quotes", o -> !o.optString("picUrl").isEmpty());
        Set<String> banner = new LinkedHashSet<>();
        firstDistinct(poems, "author", 2, "作者的诗文", banner);
        firstDistinct(poems, "tag", 2, "类型诗文", banner);
        firstDistinct(quotes, "tag", 2, "类型名句", banner);
        JSONObject r = paged(poems, page, "gushiwens");
        r.put("mingjusPic", rotate(withPic, page, 3));
        r.put("mingjus", rotate(quotes, page, 10));
        r.put("cidians", rotate(list("cidians", o -> true), page, 2));
        r.put("tuijianBanner", String.join("|", banner));
        r.put("keyStr", "");
        return r;
    }

    private JSONObject poems(Map<String, String> q, int page) throws JSONException {
        String[] f = pickFilter(q, "tstr", "cstr", "astr", "xstr");
        List<JSONObject> m = list("poems", o -> matches(o, f));
        JSONObject r = paged(m, page, "gushiwens");
        r.put("gushiwensLs", compact(m, "idnew", "nameStr", "author"));
        r.put("keyStr", f == null ? "" : f[1]);
        r.put("msg", "");
        return r;
    }

    private JSONObject quotes(Map<String, String> q, int page) throws JSONException {
        String[] f = pickFilter(q, "tstr", "astr", "cstr", "xstr");
        List<JSONObject> m = list("quotes", o -> matches(o, f));
        JSONObject r = paged(m, page, "mingjus");
        r.put("keyStr", f == null ? "" : f[1]);
        return r;
    }

    private JSONObject authors(String c, int page) throws JSONException {
        List<JSONObject> m = list("authors", o -> c.isEmpty() || o.optString("chaodai").equals(c));
        JSONObject r = paged(m, page, "authors");
        JSONArray ls = new JSONArray();
        for (JSONObject o : m) {
            ls.put(new JSONObject().put("idnew", o.optString("idnew")).put("nameStr", o.optString("nameStr"))
                    .put("picSmall", o.optString("picUrl")).put("upTime", o.optString("upTime", "2024-01-08")));
        }
        r.put("authorsLs", ls);
        r.put("keyStr", c);
        return r;
    }

    private JSONObject books(String type, int page) throws JSONException {
        List<JSONObject> m = list("books", o -> type.isEmpty()
                || o.optString("part").equals(type) || o.optString("type").equals(type));
        JSONObject r = paged(m, page, "books");
        r.put("booksLs", compact(m, "idjm", "nameStr", "chaodai"));
        r.put("keyStr", type);
        return r;
    }

    // ---- helpers ----

    /** The first non-empty filter parameter among names, as {name, value}, or null. */
    private static String[] pickFilter(Map<String, String> q, String... names) {
        for (String n : names) {
            String v = q.get(n);
            if (v != null && !v.isEmpty()) return new String[] {n, v};
        }
        return null;
    }

    private static String field(String param) {
        switch (param) {
            case "cstr": return "chaodai";
            case "astr": return "author";
            default: return "xingshi";
        }
    }

    /** No filter, or the item has the tag (tstr) or the field value the filter names. */
    private static boolean matches(JSONObject o, String[] f) {
        return f == null || (f[0].equals("tstr") ? hasTag(o, f[1]) : o.optString(field(f[0])).equals(f[1]));
    }

    private static boolean hasTag(JSONObject o, String tag) {
        for (String t : o.optString("tag").split("\\|")) if (t.equals(tag)) return true;
        return false;
    }

    private List<JSONObject> list(String key, Predicate<JSONObject> keep) throws JSONException {
        JSONArray arr = data.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            if (keep.test(o)) out.add(o);
        }
        return out;
    }

    /** {key: page of items, sumPage, nextPage}. */
    private static JSONObject paged(List<JSONObject> all, int page, String key) throws JSONException {
        int sumPage = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JSONArray arr = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) arr.put(all.get(i));
        return new JSONObject().put(key, arr).put("sumPage", sumPage).put("nextPage", page < sumPage);
    }

    /** n items starting at (page-1)*n, wrapping around the list. */
    private static JSONArray rotate(List<JSONObject> all, int page, int n) {
        JSONArray arr = new JSONArray();
        if (all.isEmpty()) return arr;
        int start = (int) (((long) (page - 1) * n) % all.size());
        for (int i = 0; i < Math.min(n, all.size()); i++) arr.put(all.get((start + i) % all.size()));
        return arr;
    }

    private static JSONArray compact(List<JSONObject> all, String... fields) throws JSONException {
        JSONArray arr = new JSONArray();
        for (JSONObject o : all) {
            JSONObject c = new JSONObject();
            for (String f : fields) c.put(f, o.optString(f));
            arr.put(c);
        }
        return arr;
    }

    /** Adds up to n "value,kind" entries: the first distinct values of field ("|"-split). */
    private static void firstDistinct(List<JSONObject> items, String field, int n, String kind, Set<String> out) {
        Set<String> seen = new LinkedHashSet<>();
        for (JSONObject o : items) {
            for (String v : o.optString(field).split("\\|")) {
                if (seen.size() < n && !v.isEmpty()) seen.add(v);
            }
        }
        for (String v : seen) out.add(v + "," + kind);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static int parseInt(String s, int dflt) {
        try {
            return s == null || s.isEmpty() ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
