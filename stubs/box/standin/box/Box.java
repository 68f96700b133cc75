// Stand-in for the karaoke box, a device that is not rebuilt here. On 127.0.0.1 it serves the remote protocol
// on TCP 1989 (sync state, song queue, playback), the control keys on TCP 1890, its song catalogue files on
// HTTP 8787 and the NAS on HTTP 8888. It answers from its own state and the files of its data folder:
// box.json (box settings and the static part of the sync state), datas/*.cblite (the catalogue, in the
// Couchbase stand-in's file format), nas/ (offline YouTube/SoundCloud lists and their thumbnails), usb/
// (its USB storage, see Usb) and venue.json (KTV venues and voice assistants, see Venue).
package standin.box;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Box {
    private static final int QUEUE_LIMIT = 100;
    private static final String BASIC = "karaoke.cblite";
    private static final String DOWNLOAD = "karaoke_download.cblite";

    private final File data;
    private final JsonObject settings;
    private final Usb usb;
    private final Venue venue;
    /** The song queue: index 0 plays, index 1 is next. Items are the songs' JSON as the remote sent them. */
    private final List<JsonObject> queue = new ArrayList<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final List<Integer> controlKeys = Collections.synchronizedList(new ArrayList<Integer>());
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
    private boolean apkDownloaded;
    private int play = 1;
    private int lip = 1;
    private int tone;
    private int volume;
    private long position;
    private ServerSocket remote;
    private ServerSocket control;
    private HttpServer files;
    private HttpServer nas;

    private Box(File data) throws IOException {
        this.data = data;
        settings = JsonParser.parseString(new String(Files.readAllBytes(new File(data, "box.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        volume = settings.get("volume").getAsInt();
        usb = new Usb(new File(data, "usb"));
        venue = new Venue(new File(data, "venue.json"), settings.getAsJsonObject("sync"));
    }

    public static Box start() throws IOException {
        return start(new File("stubs/box/data"));
    }

    public static Box start(File data) throws IOException {
        Box box = new Box(data);
        box.remote = box.listen(1989, true);
        box.control = box.listen(1890, false);
        box.files = serve(8787, "/datas/", new File(data, "datas"), true);
        box.nas = serve(8888, "/", new File(data, "nas"), false);
        box.ticker.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                box.tick();
            }
        }, 1, 1, TimeUnit.SECONDS);
        return box;
    }

    public void stop() {
        ticker.shutdownNow();
        close(remote);
        close(control);
        for (Session session : sessions) {
            close(session.socket);
        }
        files.stop(0);
        nas.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "stubs/box/data"));
        System.out.println("Box stand-in on 127.0.0.1: TCP 1989 remote, TCP 1890 control, HTTP 8787 files, HTTP 8888 NAS");
        Thread.currentThread().join();
    }

    /** Every line received on TCP 1989, in order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The key codes received on TCP 1890 ("<code>:1"), in order. */
    public List<Integer> controlKeys() {
        synchronized (controlKeys) {
            return new ArrayList<>(controlKeys);
        }
    }

    public synchronized int volume() {
        return volume;
    }

    /** True: a sync check is answered with the zips' code (98); false: with the md5s (2). */
    public synchronized void syncZip(boolean zip) {
        settings.addProperty("syncZip", zip);
    }

    /** The box leaves its KTV venue, as when the registration is ended on the box's side. */
    public synchronized void leaveVenue() {
        venue.leave(this::broadcast);
    }

    // ---- TCP ----

    private ServerSocket listen(int port, final boolean isRemote) throws IOException {
        final ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Session session = new Session(server.accept(), isRemote);
                        sessions.add(session);
                        daemon(session);
                    }
                } catch (IOException e) {
                    // Closed by stop().
                }
            }
        });
        return server;
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "box");
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // Already closed.
        }
    }

    /** One connection; on 1989 its client's port is the sync port the box gives it. */
    private final class Session implements Runnable {
        final Socket socket;
        final boolean isRemote;
        private Writer out;

        Session(Socket socket, boolean isRemote) throws IOException {
            this.socket = socket;
            this.isRemote = isRemote;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        @Override
        public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                if (isRemote) {
                    greet(this);
                }
                for (String line; (line = in.readLine()) != null; ) {
                    try {
                        if (isRemote) {
                            received.add(line);
                            onRemote(this, line);
                        } else {
                            controlKeys.add(Integer.valueOf(line.substring(0, line.indexOf(':'))));
                        }
                    } catch (RuntimeException e) {
                        // Not "<code>:<data>" with the data the code needs: ignored.
                    }
                }
            } catch (IOException e) {
                // The remote went away.
            }
            sessions.remove(this);
            close(socket);
        }

        synchronized void send(String line) {
            try {
                out.write(line + "\n");
                out.flush();
            } catch (IOException e) {
                close(socket);
            }
        }
    }

    private void broadcast(String line) {
        for (Session session : sessions) {
            if (session.isRemote) {
                session.send(line);
            }
        }
    }

    // ---- Remote protocol (TCP 1989) ----

    /** On connect: the sync port, the sync state and its USB; a second later, its NAS checked, the NAS lists. */
    private synchronized void greet(final Session session) throws IOException {
        session.send("77:" + session.socket.getPort());
        session.send("1:" + compress(syncState().toString()));
        if (usb.present()) {
            session.send("19:1");
            session.send("19:" + compress(usb.listing().toString()));
        }
        ticker.schedule(new Runnable() {
            @Override
            public void run() {
                announceNas(session);
            }
        }, 1, TimeUnit.SECONDS);
    }

    /** The versions of the NAS lists it holds. */
    private synchronized void announceNas(Session session) {
        try {
            File yt = new File(data, "nas/data_nas/tabyt.json");
            File sc = new File(data, "nas/data_nas/tabsc.json");
            if (yt.isFile()) {
                session.send("100:" + md5(yt));
            }
            if (sc.isFile()) {
                session.send("101:" + md5(sc));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private JsonObject syncState() {
        JsonObject sync = settings.getAsJsonObject("sync").deepCopy();
        sync.addProperty("play", play);
        sync.addProperty("lip", lip);
        sync.addProperty("tone", tone);
        JsonArray datas = new JsonArray();
        for (JsonObject song : queue) {
            datas.add(song);
        }
        sync.add("datas", datas);
        if (!queue.isEmpty() && isTimed(queue.get(0))) {
            sync.addProperty("duration", duration(queue.get(0)));
            sync.addProperty("current_position", position);
        }
        return sync;
    }

    private synchronized void onRemote(Session from, String line) throws IOException {
        int colon = line.indexOf(':');
        int command = Integer.parseInt(line.substring(0, colon));
        String value = line.substring(colon + 1);
        if (venue.onRemote(command, value, from::send, this::broadcast)) {
            broadcast("1:" + compress(syncState().toString()));
        }
        switch (command) {
            case 3:
            case 4:
                JsonObject song = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(value),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                select(from, song, command == 4);
                break;
            case 7:
                remove(value);
                break;
            case 87:
                if (!queue.isEmpty()) {
                    remove(id(queue.get(0)));
                }
                break;
            case 88:
                position = 0;
                play = 1;
                broadcast("85:" + play);
                if (!queue.isEmpty() && isTimed(queue.get(0))) {
                    broadcast(progress());
                }
                break;
            case 85:
                play = -play;
                broadcast("85:" + play);
                break;
            case 86:
                // "1" switches the vocal on or off; "<n>:true" from the track picker chooses track n.
                lip = value.indexOf(':') > 0 ? Integer.parseInt(value.substring(0, value.indexOf(':'))) : (lip == 1 ? 2 : 1);
                broadcast("86:" + lip);
                break;
            case 214:
            case 215:
                int range = settings.get("keyRange").getAsInt();
                tone = Math.max(-range, Math.min(range, tone + (command == 214 ? 1 : -1)));
                broadcast(command + ":" + tone);
                break;
            case 9:
            case 10:
                volume = Math.max(0, Math.min(settings.get("maxVolume").getAsInt(), volume + (command == 9 ? 1 : -1)));
                break;
            case 50:
                if (!queue.isEmpty() && isTimed(queue.get(0))) {
                    position = Math.max(0, Math.min(duration(queue.get(0)), Long.parseLong(value)));
                    broadcast(progress());
                }
                break;
            case 2:
                syncCheck(from, value);
                break;
            case 97:
                // 8 (remote opened) and 2 (check): 1 offers the update, 9 means none. 0 accepts it: the box
                // downloads it (5) and asks to install it (3); 0 then installs it (6). 1 declines.
                boolean update = settings.get("apkUpdate").getAsBoolean();
                if (value.equals("8") || value.equals("2")) {
                    from.send("97:" + (update ? 1 : 9));
                } else if (value.equals("0") && update && !apkDownloaded) {
                    apkDownloaded = true;
                    from.send("97:5");
                    from.send("97:3");
                } else if (value.equals("0") && update) {
                    settings.addProperty("apkUpdate", false);
                    from.send("97:6");
                } else if (value.equals("1")) {
                    from.send("97:9");
                }
                break;
            case 44:
                from.send("99:45|" + base64(productInfo()));
                break;
            case 99:
                setting(from, value);
                break;
            case 19:
                from.send("19:" + compress(usb.open(value).toString()));
                break;
            case 25:
                from.send("19:" + compress(usb.up().toString()));
                break;
            case 28:
            case 29:
                select(from, Usb.song(value), command == 28);
                break;
            case 213:
                // A random SoundCloud download: the box takes it (1).
                from.send("213:1");
                break;
            default:
                break;
        }
    }

    // ---- Box settings (99) ----

    /** The switches 99:<code>|true/false sets, by code: kept in "switches", 13 in the sync state's enableL4. */
    private static final Map<String, String> SWITCHES = new HashMap<>();

    static {
        String[] pairs = {"2", "score", "3", "upnext", "8", "use_nas", "11", "use_assistant", "13", "enableL4",
                "17", "youtube", "18", "soundcloud"};
        for (int i = 0; i < pairs.length; i += 2) {
            SWITCHES.put(pairs[i], pairs[i + 1]);
        }
    }

    /**
     * 99:1 sends the settings (Base64 JSON), 1|name renames the box, 7|password sets the hotspot password,
     * 4, 5 and 6 send the product, warranty and capacity texts; a switch is kept and echoed to every remote.
     */
    private void setting(Session from, String value) {
        String[] parts = value.split("\\|", 2);
        String code = parts[0];
        JsonObject switches = settings.getAsJsonObject("switches");
        if (parts.length == 2 && SWITCHES.containsKey(code)) {
            boolean on = Boolean.parseBoolean(parts[1]);
            (code.equals("13") ? settings.getAsJsonObject("sync") : switches).addProperty(SWITCHES.get(code), on);
            broadcast("99:" + code + "|" + on);
        } else if (code.equals("1") && parts.length == 2) {
            settings.addProperty("name", parts[1]);
        } else if (code.equals("1")) {
            JsonObject box = switches.deepCopy();
            box.addProperty("box_name", settings.get("name").getAsString());
            from.send("99:" + base64(box.toString()));
        } else if (code.equals("7") && parts.length == 2) {
            settings.addProperty("hotspotPassword", parts[1]);
        } else if (code.equals("4")) {
            from.send("99:4|" + base64(productInfo()));
        } else if (code.equals("5") || code.equals("6")) {
            from.send("99:" + code + "|" + base64(settings.get(code.equals("5") ? "warranty" : "capacity").getAsString()));
        }
    }

    /** Name, version and date, a line each. */
    private String productInfo() {
        return settings.get("name").getAsString() + "\n" + settings.get("version").getAsString() + "\n"
                + settings.get("date").getAsString();
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Select (3) appends, insert (4) puts the song next; the first song of an empty queue starts playing. */
    private void select(Session from, JsonObject song, boolean insert) throws IOException {
        String id = id(song);
        int at = indexOf(id);
        String path = song.has("videoPath") ? song.get("videoPath").getAsString() : "";
        if (!isTimed(song) && !path.startsWith("http") && !usb.holds(path) && !catalogue().contains(id)) {
            from.send("60:-2");
        } else if (at < 0 && queue.size() >= QUEUE_LIMIT) {
            from.send("60:-4");
        } else if (at >= 0 && !(insert && at > 1)) {
            from.send("60:-3");
        } else {
            if (at >= 0) {
                queue.remove(at);
            }
            queue.add(insert && !queue.isEmpty() ? 1 : queue.size(), song);
            broadcast("6:" + (insert ? 55 : 54) + "|" + compress(song.toString()));
            if (queue.size() == 1) {
                startHead();
            }
        }
    }

    private void remove(String id) throws IOException {
        int at = indexOf(id);
        if (at >= 0) {
            JsonObject song = queue.remove(at);
            broadcast("7:" + id(song));
            if (at == 0 && !queue.isEmpty()) {
                startHead();
            }
        }
    }

    private void startHead() throws IOException {
        position = 0;
        play = 1;
        broadcast("6:56|" + compress(queue.get(0).toString()));
        broadcast("85:" + play);
    }

    /** Once a second while a YouTube/SoundCloud item plays: its progress, or the next song at its end. */
    private synchronized void tick() {
        try {
            if (!queue.isEmpty() && play == 1 && isTimed(queue.get(0))) {
                position += 1000;
                if (position >= duration(queue.get(0))) {
                    remove(id(queue.get(0)));
                } else {
                    broadcast(progress());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String progress() {
        return "50:" + duration(queue.get(0)) + "|" + position;
    }

    /** The catalogue's md5s, or with syncZip the code of the zips it serves (1 basic, 2 download, 3 both). */
    private void syncCheck(Session from, String port) throws IOException {
        File basic = new File(data, "datas/" + BASIC);
        File download = new File(data, "datas/" + DOWNLOAD);
        if (settings.get("syncZip").getAsBoolean()) {
            int code = (basic.isFile() ? 1 : 0) + (download.isFile() ? 2 : 0);
            from.send("98:" + port + "|-1");
            from.send("98:" + port + "|" + (code == 0 ? -2 : code));
        } else {
            from.send("2:" + (basic.isFile() ? md5(basic) : "") + (download.isFile() ? "/" + md5(download) : "") + "|" + port);
        }
    }

    private int indexOf(String id) {
        for (int i = 0; i < queue.size(); i++) {
            if (id(queue.get(i)).equalsIgnoreCase(id)) {
                return i;
            }
        }
        return -1;
    }

    private static String id(JsonObject song) {
        return song.get("id").getAsString();
    }

    /** YouTube ("Y…") and SoundCloud ("S…") items have a timeline the box reports. */
    private static boolean isTimed(JsonObject song) {
        return id(song).startsWith("Y") || id(song).startsWith("S");
    }

    private long duration(JsonObject song) {
        long duration = song.has("duration") ? song.get("duration").getAsLong() : 0;
        return duration > 0 ? duration : settings.get("mediaDuration").getAsLong();
    }

    /** Ids of the songs in both catalogue files; a later line of a document replaces or deletes it. */
    private Collection<String> catalogue() throws IOException {
        Map<String, String> ids = new HashMap<>();
        for (String name : new String[]{BASIC, DOWNLOAD}) {
            File file = new File(data, "datas/" + name);
            if (!file.isFile()) {
                continue;
            }
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                JsonObject doc = JsonParser.parseString(line).getAsJsonObject();
                String docId = doc.get("_id").getAsString();
                if (doc.has("_deleted") && doc.get("_deleted").getAsBoolean()) {
                    ids.remove(docId);
                } else if (doc.has("t") && doc.get("t").getAsInt() != -2 && !venue.deleted(doc)) {
                    ids.put(docId, id(doc));
                }
            }
        }
        return ids.values();
    }

    /** gzip, then Base64 without line breaks. */
    private static String compress(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private static String md5(File file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    // ---- HTTP (8787 files, 8888 NAS) ----

    /** Serves the files under root at prefix; with zips, datas.zip / datas_download.zip hold the matching .cblite. */
    private static HttpServer serve(int port, final String prefix, final File root, final boolean zips) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext(prefix, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring(prefix.length());
                byte[] body = null;
                if (zips && (name.equals("datas.zip") || name.equals("datas_download.zip"))) {
                    body = zip(new File(root, name.equals("datas.zip") ? BASIC : DOWNLOAD));
                } else {
                    File file = new File(root, name).getCanonicalFile();
                    if (file.getPath().startsWith(root.getCanonicalPath() + File.separator) && file.isFile()) {
                        body = Files.readAllBytes(file.toPath());
                    }
                }
                exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
                if (body != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static byte[] zip(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(file.getName()));
            zip.write(Files.readAllBytes(file.toPath()));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
