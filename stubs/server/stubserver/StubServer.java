/*
 * Stand-in for the app's backend server (the API that ApiUrl names: /api/v1/...).
 * A small working server on loopback (JDK com.sun.net.httpserver), started in-process by the tests
 * and by the start command through start(), which also sets the system property api.base.url.
 * The catalog (categories, songs, hot words, ads) comes from stubs/data/server-data.json; users,
 * tokens, listen logs, collections, custom songs, feedback and uploads live in memory.
 * Paths in the data (/media/..., /img/...) are files under stubs/data/, answered as absolute URLs.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    static final String OK = "90000", UN_LOGIN = "99400", TOKEN_UN = "99500", FAIL = "99000";

    private static String base;
    private static JsonObject data;
    private static int pageSize;
    private static final Map<String, User> usersByMobile = new HashMap<>();
    private static final Map<String, User> usersByToken = new HashMap<>();
    private static final Map<String, Upload> uploads = new LinkedHashMap<>();
    private static final List<String> feedbacks = new ArrayList<>();
    private static final Map<String, Integer> hits = new HashMap<>();

    static final class User {
        int id;
        String mobile, nick, avatar, token;
        final List<int[]> logs = new ArrayList<>();          // {method, song_id}, newest last
        final List<Integer> collections = new ArrayList<>(); // song ids, newest last
        final List<JsonObject> customSongs = new ArrayList<>();
    }

    static final class Upload {
        String id, path, contentType;
        byte[] bytes;
    }

    /** An answer with a status other than 90000. */
    static final class Fail extends RuntimeException {
        final String status;
        final int http;

        Fail(String status, String message) {
            this(status, message, 200);
        }

        Fail(String status, String message, int http) {
            super(message);
            this.status = status;
            this.http = http;
        }
    }

    private StubServer() {
    }

    /** Starts the server once (per class loader), sets api.base.url and returns the base URL. */
    public static synchronized String start() {
        if (base == null) {
            try {
                data = JsonParser.parseString(new String(read("server-data.json"), StandardCharsets.UTF_8))
                        .getAsJsonObject();
                pageSize = data.get("page_size").getAsInt();
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", StubServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                base = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        System.setProperty("api.base.url", base);
        return base;
    }

    /** How many requests reached this path (e.g. "/api/v1/category"). */
    public static synchronized int hits(String path) {
        Integer n = hits.get(path);
        return n == null ? 0 : n;
    }

    /** The feedback messages received, oldest first. */
    public static synchronized List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            synchronized (StubServer.class) {
                hits.merge(path, 1, Integer::sum);
            }
            if (path.startsWith("/media/") || path.startsWith("/img/") || path.startsWith("/upload/")) {
                serveFile(ex, path);
            } else if (path.startsWith("/api/v1/")) {
                JsonObject res;
                int http = 200;
                try {
                    res = api(ex, path.substring("/api/v1".length()));
                } catch (Fail f) {
                    res = answer(f.status, f.getMessage());
                    http = f.http;
                } catch (RuntimeException e) {
                    res = answer(FAIL, "bad request: " + e);
                }
                send(ex, http, "application/json;charset=UTF-8",
                        res.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static JsonObject api(HttpExchange ex, String ep) throws IOException {
        boolean post = "POST".equals(ex.getRequestMethod());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String token = ex.getRequestHeaders().getFirst("Authorization");
        byte[] bodyBytes = readAll(ex.getRequestBody());
        if (post && ep.equals("/attachment")) {
            return attachment(token, ex.getRequestHeaders().getFirst("Content-Type"), bodyBytes);
        }
        JsonObject body = post && bodyBytes.length > 0
                ? JsonParser.parseString(new String(bodyBytes, StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
        synchronized (StubServer.class) {
            String key = (post ? "POST " : "GET ") + ep;
            switch (key) {
                case "GET /keywords": {
                    List<JsonObject> words = list(data.getAsJsonArray("hot_words"));
                    words.sort(Comparator.comparingInt((JsonObject w) -> w.get("total_used").getAsInt()).reversed());
                    return page(words, num(q, "page", 1));
                }
                case "GET /search":
                    return search(q.get("keywords"), num(q, "page", 1));
                case "POST /session":
                    return login(str(body, "mobile"));
                case "POST /session/delete": {
                    User u = auth(token);
                    usersByToken.remove(u.token);
                    u.token = null;
                    return answer(OK, "已退出");
                }
                case "GET /user":
                    return withData(userJson(auth(token)));
                case "POST /user/edit":
                    return editUser(auth(token), str(body, "update_alias"), str(body, "nick"),
                            str(body, "attachment_id"));
                case "GET /song":
                    return songs(num(q, "type", 0), num(q, "cat_id", 0), num(q, "page", 1));
                case "GET /song/log":
                    return listenLog(auth(token), num(q, "method", 1), num(q, "page", 1));
                case "POST /song/log/create": {
                    User u = auth(token);
                    JsonObject song = song(body.get("song_id").getAsInt());
                    int method = body.get("method").getAsInt();
                    u.logs.add(new int[]{method, song.get("id").getAsInt()});
                    if (method == 1) {
                        song.addProperty("total_listen", song.get("total_listen").getAsInt() + 1);
                    }
                    return answer(OK, "记录成功");
                }
                case "GET /category": {
                    List<JsonObject> cats = new ArrayList<>();
                    for (JsonObject c : list(data.getAsJsonArray("categories"))) {
                        if (!q.containsKey("type") || c.get("type").getAsInt() == num(q, "type", 0)) {
                            JsonObject o = new JsonObject();
                            o.add("cat_id", c.get("cat_id"));
                            o.add("cat_name", c.get("cat_name"));
                            o.addProperty("cover", abs(c.get("cover").getAsString()));
                            cats.add(o);
                        }
                    }
                    return withData(toArray(cats));
                }
                case "GET /custom/song": {
                    List<JsonObject> mine = new ArrayList<>();
                    for (JsonObject s : auth(token).customSongs) {
                        mine.add(0, songJson(s));
                    }
                    return page(mine, num(q, "page", 1));
                }
                case "POST /custom/song":
                    return customSong(auth(token), body.get("song_id").getAsInt(), str(body, "attachment_id"),
                            str(body, "time"));
                case "GET /collection": {
                    List<JsonObject> mine = new ArrayList<>();
                    for (int id : auth(token).collections) {
                        mine.add(0, songJson(song(id)));
                    }
                    return page(mine, num(q, "page", 1));
                }
                case "POST /collection/create": {
                    User u = auth(token);
                    int id = song(body.get("related_id").getAsInt()).get("id").getAsInt();
                    if (!u.collections.contains(id)) {
                        u.collections.add(id);
                    }
                    return answer(OK, "收藏成功");
                }
                case "POST /feedback": {
                    auth(token);
                    String message = str(body, "message");
                    if (message == null || message.trim().isEmpty()) {
                        throw new Fail(FAIL, "反馈内容为空");
                    }
                    feedbacks.add(message);
                    return answer(OK, "感谢反馈");
                }
                case "GET /ads": {
                    int place = num(q, "place_id", 0);
                    List<JsonObject> ads = new ArrayList<>();
                    for (JsonObject a : list(data.getAsJsonArray("ads"))) {
                        if (place == 0 || a.get("place_id").getAsInt() == place) {
                            JsonObject o = a.deepCopy();
                            o.addProperty("image_url", abs(a.get("image_url").getAsString()));
                            ads.add(o);
                        }
                    }
                    return page(ads, num(q, "page", 1));
                }
                default:
                    throw new Fail(FAIL, "no such api: " + key, 404);
            }
        }
    }

    // ---------------------------------------------------------------- endpoints

    private static JsonObject login(String mobile) {
        if (mobile == null || !mobile.matches("\\d{5,15}")) {
            throw new Fail(FAIL, "手机号不正确");
        }
        User u = usersByMobile.get(mobile);
        if (u == null) {
            u = new User();
            u.id = usersByMobile.size() + 1;
            u.mobile = mobile;
            u.nick = "用户" + mobile.substring(mobile.length() - 4);
            u.avatar = data.get("default_avatar").getAsString();
            usersByMobile.put(mobile, u);
        }
        if (u.token != null) {
            usersByToken.remove(u.token);
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(u.token, u);
        return withData(userJson(u));
    }

    private static JsonObject editUser(User u, String alias, String nick, String attachmentId) {
        if ("nick".equals(alias) && nick != null && !nick.trim().isEmpty()) {
            u.nick = nick.trim();
        } else if ("avatar".equals(alias) && uploads.containsKey(attachmentId)) {
            u.avatar = uploads.get(attachmentId).path;
        } else {
            throw new Fail(FAIL, "修改内容无效");
        }
        return withData(userJson(u));
    }

    private static JsonObject songs(int type, int catId, int page) {
        int cat = catId > 0 ? catId : type; // a type that is not a ranking (1-3) names a category
        boolean byCategory = false;
        for (JsonObject c : list(data.getAsJsonArray("categories"))) {
            byCategory |= c.get("cat_id").getAsInt() == cat;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : list(data.getAsJsonArray("songs"))) {
            if (contains(s.getAsJsonArray(byCategory ? "cats" : "types"), byCategory ? cat : type)) {
                found.add(s);
            }
        }
        if (!byCategory && type == 1) { // 最热: most listened first
            found.sort(Comparator.comparingInt((JsonObject s) -> s.get("total_listen").getAsInt()).reversed());
        } else if (!byCategory && type == 2) { // 最新: newest id first
            found.sort(Comparator.comparingInt((JsonObject s) -> s.get("id").getAsInt()).reversed());
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : found) {
            out.add(songJson(s));
        }
        return page(out, page);
    }

    private static JsonObject search(String keywords, int page) {
        String k = keywords == null ? "" : keywords.trim().toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : list(data.getAsJsonArray("songs"))) {
            if (!k.isEmpty() && (s.get("title").getAsString().toLowerCase().contains(k)
                    || s.get("singer_names").getAsString().toLowerCase().contains(k))) {
                out.add(songJson(s));
            }
        }
        if (!out.isEmpty()) { // a keyword that finds songs counts as a hot word
            JsonObject word = null;
            for (JsonObject w : list(data.getAsJsonArray("hot_words"))) {
                if (w.get("keywords").getAsString().equalsIgnoreCase(keywords.trim())) {
                    word = w;
                }
            }
            if (word == null) {
                word = new JsonObject();
                word.addProperty("keywords", keywords.trim());
                word.addProperty("total_used", 0);
                data.getAsJsonArray("hot_words").add(word);
            }
            word.addProperty("total_used", word.get("total_used").getAsInt() + 1);
        }
        return page(out, page);
    }

    private static JsonObject listenLog(User u, int method, int page) {
        List<Integer> seen = new ArrayList<>();
        List<JsonObject> out = new ArrayList<>();
        for (int i = u.logs.size() - 1; i >= 0; i--) {
            int[] log = u.logs.get(i);
            if (log[0] == method && !seen.contains(log[1])) {
                seen.add(log[1]);
                out.add(songJson(song(log[1])));
            }
        }
        return page(out, page);
    }

    private static JsonObject customSong(User u, int songId, String attachmentId, String time) {
        JsonObject song = song(songId);
        Upload up = uploads.get(attachmentId);
        if (up == null) {
            throw new Fail(FAIL, "附件不存在");
        }
        JsonObject s = song.deepCopy();
        int n = 0;
        for (User other : usersByMobile.values()) {
            n += other.customSongs.size();
        }
        s.addProperty("id", 10001 + n);
        s.addProperty("song_id", songId);
        s.addProperty("title", song.get("title").getAsString() + "(铃声)");
        s.addProperty("media_url", up.path);
        if (time != null && time.matches("\\d+:\\d{1,2}")) {
            String[] ms = time.split(":");
            s.addProperty("time", time);
            s.addProperty("duration", (Integer.parseInt(ms[0]) * 60 + Integer.parseInt(ms[1])) * 1000);
        }
        s.addProperty("total_listen", 0);
        s.addProperty("is_hot", 0);
        s.addProperty("is_new", 1);
        u.customSongs.add(s);
        return answer(OK, "上传成功");
    }

    private static JsonObject attachment(String token, String contentType, byte[] body) {
        Map<String, Object[]> parts = multipart(body, contentType);
        Upload up = new Upload();
        synchronized (StubServer.class) {
            try {
                auth(token);
            } catch (Fail f) { // the upload callback tells failure by the HTTP status only
                throw new Fail(f.status, f.getMessage(), 401);
            }
            Object[] file = parts.get("file");
            if (file == null) {
                throw new Fail(FAIL, "没有文件", 400);
            }
            String name = (String) file[0];
            String ext = name != null && name.matches(".*\\.[A-Za-z0-9]{1,5}")
                    ? name.substring(name.lastIndexOf('.')).toLowerCase() : "";
            up.id = "att" + (uploads.size() + 1);
            up.path = "/upload/" + up.id + ext;
            up.contentType = file[1] != null ? (String) file[1] : contentType(ext);
            up.bytes = (byte[]) file[2];
            uploads.put(up.id, up);
        }
        JsonObject d = new JsonObject();
        d.addProperty("attachment_id", up.id);
        d.addProperty("link_url", abs(up.path));
        return withData(d);
    }

    // ---------------------------------------------------------------- helpers

    private static User auth(String token) {
        if (token == null || token.trim().isEmpty()) {
            throw new Fail(UN_LOGIN, "未登录");
        }
        User u = usersByToken.get(token.trim());
        if (u == null) {
            throw new Fail(TOKEN_UN, "登录已失效");
        }
        return u;
    }

    private static JsonObject song(int id) {
        for (JsonObject s : list(data.getAsJsonArray("songs"))) {
            if (s.get("id").getAsInt() == id) {
                return s;
            }
        }
        throw new Fail(FAIL, "歌曲不存在: " + id);
    }

    /** The song as the client reads it (RingItem): absolute URLs, song_id, no catalog fields. */
    private static JsonObject songJson(JsonObject s) {
        JsonObject o = s.deepCopy();
        o.remove("types");
        o.remove("cats");
        if (!o.has("song_id")) {
            o.add("song_id", s.get("id"));
        }
        o.addProperty("media_url", abs(s.get("media_url").getAsString()));
        o.addProperty("pic", abs(s.get("pic").getAsString()));
        return o;
    }

    private static JsonObject userJson(User u) {
        JsonObject info = new JsonObject();
        info.addProperty("user_id", u.id);
        info.addProperty("mobile", u.mobile);
        info.addProperty("nick", u.nick);
        info.addProperty("avatar", abs(u.avatar));
        JsonObject o = new JsonObject();
        o.addProperty("verify_auth_token", u.token);
        o.add("user_info", info);
        return o;
    }

    private static JsonObject page(List<JsonObject> all, int page) {
        page = Math.max(1, page);
        JsonArray arr = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(page * pageSize, all.size()); i++) {
            arr.add(all.get(i));
        }
        JsonObject r = withData(arr);
        r.addProperty("page", page);
        r.addProperty("total_page", Math.max(1, (all.size() + pageSize - 1) / pageSize));
        return r;
    }

    private static JsonObject answer(String status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("resMsg", message);
        return r;
    }

    private static JsonObject withData(JsonElement d) {
        JsonObject r = answer(OK, "成功");
        r.add("data", d);
        return r;
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        a.forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    private static boolean contains(JsonArray a, int v) {
        for (JsonElement e : a) {
            if (e.getAsInt() == v) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static int num(Map<String, String> q, String k, int def) {
        try {
            return Integer.parseInt(q.get(k).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String abs(String path) {
        return path != null && path.startsWith("/") ? base + path : path;
    }

    /**
     * The client puts the parameters in the URL twice, raw and then URL-encoded after "&?"
     * (HttpClientUtil.buildUrl, then FinalHttp.getSync): keys lose a leading '?', the last value wins.
     */
    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) {
            return m;
        }
        for (String kv : raw.split("&")) {
            while (kv.startsWith("?")) {
                kv = kv.substring(1);
            }
            int i = kv.indexOf('=');
            if (i > 0) {
                String v = kv.substring(i + 1);
                try {
                    v = URLDecoder.decode(v, "UTF-8");
                } catch (Exception e) {
                    // a raw copy that does not decode; the encoded copy comes later
                }
                m.put(kv.substring(0, i), v);
            }
        }
        return m;
    }

    /** name -> {file name, content type, bytes} of a multipart/form-data body (or a form body). */
    static Map<String, Object[]> multipart(byte[] body, String contentType) {
        Map<String, Object[]> parts = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!bm.find()) {
            query(new String(body, StandardCharsets.UTF_8)).forEach((k, v) ->
                    parts.put(k, new Object[]{null, null, v.getBytes(StandardCharsets.UTF_8)}));
            return parts;
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            if (name.find()) {
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                parts.put(name.group(1), new Object[]{file.find() ? file.group(1) : null,
                        type.find() ? type.group(1) : null, content});
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = null;
        String type;
        if (path.startsWith("/upload/")) {
            synchronized (StubServer.class) {
                String id = path.substring("/upload/".length()).replaceFirst("\\..*$", "");
                Upload up = uploads.get(id);
                bytes = up == null ? null : up.bytes;
                type = up == null ? "text/plain" : up.contentType;
            }
        } else {
            if (!path.contains("..")) {
                try {
                    bytes = read(URLDecoder.decode(path.substring(1), "UTF-8"));
                } catch (IOException e) {
                    bytes = null;
                }
            }
            type = contentType(path.substring(path.lastIndexOf('.')).toLowerCase());
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    private static String contentType(String ext) {
        switch (ext) {
            case ".mp3":
                return "audio/mpeg";
            case ".png":
                return "image/png";
            case ".jpg":
            case ".jpeg":
                return "image/jpeg";
            default:
                return "application/octet-stream";
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
        }
    }

    /** A file under stubs/data: from the project dir if there, else from the class path. */
    private static byte[] read(String name) throws IOException {
        File f = new File("stubs/data", name);
        InputStream in = f.isFile() ? new FileInputStream(f) : StubServer.class.getResourceAsStream("/" + name);
        if (in == null) {
            throw new IOException("missing stubs/data/" + name);
        }
        try (InputStream s = in) {
            return readAll(s);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
