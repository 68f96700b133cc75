// Stand-in for the app's vendor server (the real one cannot be had): answers the app's cloud calls over HTTP on
// 127.0.0.1 from the JSON files of its data folder. It issues sign-in tokens, but it activates no device and
// passes no serial check.
package standin.vendor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VendorServer {
    public static final int PORT = 8099;
    /** Results in one page of a search. */
    private static final int PAGE_SIZE = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** Box serial + search text -> the last NewPipe fallback page served. */
    private final Map<String, Integer> newpipePages = new ConcurrentHashMap<>();

    private VendorServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static VendorServer start(File dataDir, int port) throws IOException {
        return new VendorServer(dataDir, port);
    }

    public static VendorServer start() throws IOException {
        return start(new File("stubs/vendor/data"), PORT);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "stubs/vendor/data"), PORT);
        System.out.println("Vendor server stand-in on http://127.0.0.1:" + PORT + "/");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = params(ex);
            String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            String path = ex.getRequestURI().getPath().substring(1);
            switch (path) {
                case "getToken": {
                    JsonObject auth = new JsonObject();
                    auth.addProperty("token", UUID.randomUUID().toString());
                    auth.addProperty("timeout", 3600);
                    send(ex, 200, envelope("OK", auth));
                    break;
                }
                case "startActiveV2":
                    send(ex, 403, envelope("Activation refused", JsonNull.INSTANCE));
                    break;
                case "checkDevice": {
                    JsonObject result = new JsonObject();
                    result.addProperty("status", "ERROR");
                    result.addProperty("data", false);
                    result.addProperty("message", "Serial not activated");
                    send(ex, 200, result);
                    break;
                }
                case "startCheckWarranty": {
                    JsonObject box = box(p.get("serial"));
                    if (box == null) {
                        send(ex, 200, envelope("Serial not found", JsonNull.INSTANCE));
                    } else {
                        JsonObject warranty = new JsonObject();
                        warranty.add("expiredDate", box.get("expiredDate"));
                        warranty.add("activePhone", box.get("activePhone"));
                        send(ex, 200, envelope("OK", warranty));
                    }
                    break;
                }
                case "getListSingerHot":
                case "getListSongHot": {
                    String key = path.equals("getListSingerHot") ? "singers" : "songs";
                    JsonObject catalog = catalog(languageOf(p.get("serial")));
                    JsonArray all = catalog != null ? catalog.getAsJsonArray(key) : new JsonArray();
                    JsonObject data = new JsonObject();
                    data.add(key, array(page(list(all), number(p.get("page"), 1), number(p.get("size"), PAGE_SIZE))));
                    send(ex, 200, envelope(null, data));
                    break;
                }
                case "getListGenerOnline": {
                    JsonObject catalog = catalog(p.get("countries_code"));
                    JsonObject data = new JsonObject();
                    data.add("genre", catalog != null ? catalog.get("genres") : new JsonArray());
                    send(ex, 200, envelope(null, data));
                    break;
                }
                case "getSongAds": {
                    JsonArray songs = new JsonArray();
                    JsonPrimitive ktvId = new JsonPrimitive(String.valueOf(p.get("ktvId")));
                    JsonObject ads = JsonParser.parseString(text("ads.json").replace("{host}", host)).getAsJsonObject();
                    for (JsonObject song : list(ads.getAsJsonArray("song"))) {
                        JsonArray ktvIds = song.getAsJsonArray("ktvIds");
                        if (ktvIds == null || ktvIds.contains(ktvId)) {
                            songs.add(song);
                        }
                    }
                    JsonObject answer = new JsonObject();
                    answer.addProperty("err", "0");
                    answer.add("song", songs);
                    send(ex, 200, answer);
                    break;
                }
                case "getVersionTrending": {
                    JsonObject version = new JsonObject();
                    version.add("version", read("ads.json").get("version"));
                    send(ex, 200, version);
                    break;
                }
                case "getPreLink":
                    send(ex, 200, text("prelink.json").replace("{host}", host));
                    break;
                case "youtube/apikey":
                    send(ex, 200, envelope("OK", read("youtube.json").get("apiKey")));
                    break;
                case "getSoftwareUpdateObject": {
                    JsonObject app = read("app.json");
                    JsonObject update = new JsonObject();
                    update.add("versionCode", app.get("versionCode"));
                    update.add("versionName", app.get("versionName"));
                    update.addProperty("link", host + "apk/" + app.get("file").getAsString());
                    update.add("message", app.get("message"));
                    send(ex, 200, envelope(null, update));
                    break;
                }
                case "getSearchYTServerSyrevio": {
                    JsonArray results = new JsonArray();
                    for (JsonObject video : page(videos(p.get("q")), number(p.get("page"), 1), PAGE_SIZE)) {
                        JsonObject result = new JsonObject();
                        JsonObject v = new JsonObject();
                        v.add("id", video.get("id"));
                        v.add("title", video.get("title"));
                        v.addProperty("url", watchUrl(video));
                        v.addProperty("thumbnail_src", thumbnail(video));
                        result.add("video", v);
                        JsonObject uploader = new JsonObject();
                        uploader.add("username", video.get("channel"));
                        result.add("uploader", uploader);
                        results.add(result);
                    }
                    JsonObject answer = new JsonObject();
                    answer.add("results", results);
                    send(ex, 200, answer);
                    break;
                }
                case "getListDownloadYoutubeSong": {
                    JsonArray songs = new JsonArray();
                    int count = number(p.get("count"), PAGE_SIZE);
                    for (JsonObject video : page(videos(p.get("q")), number(p.get("page"), 1), count)) {
                        JsonObject song = new JsonObject();
                        song.add("targetId", video.get("id"));
                        song.addProperty("songId", "Y" + video.get("id").getAsString());
                        song.add("youtubeData", song(video));
                        songs.add(song);
                    }
                    JsonObject data = new JsonObject();
                    data.add("songs", songs);
                    send(ex, 200, envelope(null, data));
                    break;
                }
                case "searchForNewpipe":
                case "searchMoreForNewpipe": {
                    String q = p.get("q");
                    String key = p.get("serial") + "\n" + normalize(q);
                    Integer last = newpipePages.get(key);
                    int page = path.equals("searchForNewpipe") || last == null ? 1 : last + 1;
                    newpipePages.put(key, page);
                    List<JsonObject> videos = videos(q);
                    JsonArray songs = new JsonArray();
                    for (JsonObject video : page(videos, page, PAGE_SIZE)) {
                        songs.add(song(video));
                    }
                    JsonObject answer = new JsonObject();
                    answer.add("lstSong", songs);
                    if (videos.size() > page * PAGE_SIZE) {
                        JsonObject next = new JsonObject();
                        next.addProperty("url", host + "searchMoreForNewpipe?q=" + encode(q));
                        answer.add("page", next);
                    }
                    send(ex, 200, answer);
                    break;
                }
                case "searchTextSoundClound": {
                    JsonObject soundcloud = read("soundcloud.json");
                    if (!soundcloud.get("clientId").getAsString().equals(p.get("client_id"))) {
                        JsonObject error = new JsonObject();
                        error.addProperty("error", "invalid client_id");
                        send(ex, 401, error);
                        break;
                    }
                    String q = p.get("q");
                    List<JsonObject> tracks = new ArrayList<>();
                    for (JsonObject track : list(soundcloud.getAsJsonArray("tracks"))) {
                        if (matches(track.get("title").getAsString() + " " + track.get("description").getAsString(), q)) {
                            tracks.add(track);
                        }
                    }
                    // the app asks for page 0 first: read as page 1, so next_href points at page 2
                    int page = Math.max(number(p.get("page"), 1), 1);
                    JsonObject answer = new JsonObject();
                    answer.add("collection", array(page(tracks, page, PAGE_SIZE)));
                    answer.addProperty("total_results", tracks.size());
                    if (tracks.size() > page * PAGE_SIZE) {
                        answer.addProperty("next_href", host + "searchTextSoundClound?q=" + encode(q) + "&page=" + (page + 1));
                    }
                    send(ex, 200, answer);
                    break;
                }
                case "getClientIdFB": {
                    JsonObject key = new JsonObject();
                    key.add("newclientid", read("soundcloud.json").get("clientId"));
                    key.addProperty("status", "OK");
                    send(ex, 200, key);
                    break;
                }
                default: {
                    String file = read("app.json").get("file").getAsString();
                    if (path.equals("apk/" + file)) {
                        byte[] apk = Files.readAllBytes(new File(dataDir, file).toPath());
                        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                        ex.sendResponseHeaders(200, apk.length);
                        try (OutputStream out = ex.getResponseBody()) {
                            out.write(apk);
                        }
                    } else {
                        JsonObject error = new JsonObject();
                        error.addProperty("error", "no such call: " + path);
                        send(ex, 404, error);
                    }
                }
            }
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            send(ex, 500, error);
        } finally {
            ex.close();
        }
    }

    /** Query and form parameters, decoded. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(readAll(in), StandardCharsets.UTF_8);
        }
        Map<String, String> params = new HashMap<>();
        for (String part : ((query != null ? query : "") + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(decode(part.substring(0, eq)), decode(part.substring(eq + 1)));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, Object json) throws IOException {
        byte[] bytes = (json instanceof String ? (String) json : GSON.toJson((JsonElement) json))
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** {msg, data}; without a message only {data}. */
    private static JsonObject envelope(String msg, JsonElement data) {
        JsonObject envelope = new JsonObject();
        if (msg != null) {
            envelope.addProperty("msg", msg);
        }
        envelope.add("data", data);
        return envelope;
    }

    private String text(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private JsonObject read(String name) throws IOException {
        return JsonParser.parseString(text(name)).getAsJsonObject();
    }

    private JsonObject box(String serial) throws IOException {
        JsonObject boxes = read("boxes.json").getAsJsonObject("boxes");
        return serial != null && boxes.has(serial) ? boxes.getAsJsonObject(serial) : null;
    }

    /** The catalogue language of a box: its own, or the default one. */
    private String languageOf(String serial) throws IOException {
        JsonObject box = box(serial);
        return box != null ? box.get("language").getAsString() : read("boxes.json").get("defaultLanguage").getAsString();
    }

    private JsonObject catalog(String code) throws IOException {
        JsonObject catalog = read("catalog.json");
        String key = code != null ? code.toLowerCase(Locale.US) : "";
        return catalog.has(key) ? catalog.getAsJsonObject(key) : null;
    }

    private List<JsonObject> videos(String q) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject video : list(read("youtube.json").getAsJsonArray("videos"))) {
            if (matches(video.get("title").getAsString() + " " + video.get("channel").getAsString(), q)) {
                found.add(video);
            }
        }
        return found;
    }

    /** A YouTube video as the app's song JSON. */
    private static JsonObject song(JsonObject video) {
        JsonObject song = new JsonObject();
        song.addProperty("id", "Y" + video.get("id").getAsString());
        song.add("fullName", video.get("title"));
        song.add("de", video.get("channel"));
        song.addProperty("videoPath", watchUrl(video));
        song.addProperty("linkImage", thumbnail(video));
        return song;
    }

    private static String watchUrl(JsonObject video) {
        return "https://www.youtube.com/watch?v=" + video.get("id").getAsString();
    }

    private static String thumbnail(JsonObject video) {
        return "https://img.youtube.com/vi/" + video.get("id").getAsString() + "/mqdefault.jpg";
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    /** Page number 1.. of the list. */
    private static List<JsonObject> page(List<JsonObject> list, int page, int size) {
        int from = Math.min(Math.max(page - 1, 0) * size, list.size());
        return list.subList(from, Math.min(from + size, list.size()));
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    /** Every word of the query is in the text, ignoring case and accents. */
    private static boolean matches(String text, String query) {
        String words = " " + normalize(text).replaceAll("[^a-z0-9]+", " ") + " ";
        String q = normalize(query).replaceAll("[^a-z0-9]+", " ").trim();
        if (q.isEmpty()) {
            return false;
        }
        for (String word : q.split(" ")) {
            if (!words.contains(" " + word + " ")) {
                return false;
            }
        }
        return true;
    }

    private static String normalize(String s) {
        String plain = Normalizer.normalize(s != null ? s : "", Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.replace('đ', 'd').replace('Đ', 'D').toLowerCase(Locale.US);
    }

    private static int number(String value, int fallback) {
        try {
            return value != null ? Integer.parseInt(value.trim()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s != null ? s : "", "UTF-8");
    }
}
