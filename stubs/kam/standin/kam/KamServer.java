// Stand-in for the KAM room-service ordering server (HTTP 127.0.0.1:6868), written for this project.
// It loads rooms, staff, item groups and items from kam.json in its data folder and keeps rooms'
// start times and orders in memory; item images are served from data/images. Every answer is
// {status: "OK" | "ERROR", data, message} with the keys the app's KAMJsonParsingUtils reads.
package standin.kam;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KamServer {
    public static final int PORT = 6868;

    static class Staff { String account, password, name; }
    static class Group { String id, name; }
    static class Item { String id, name, unit, group, image; long price; }
    static class Order { String id, item; long quantity; int state; boolean guest; }
    static class Room { String id, name, area, startTime; List<Order> orders; }
    static class Data { List<Staff> staff; List<Room> rooms; List<Group> groups; List<Item> items; }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final File dataDir;
    private final Data data;
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, Item> items = new LinkedHashMap<>();
    private HttpServer server;
    private int nextOrderId = 1;

    private KamServer(File dataDir) throws Exception {
        this.dataDir = dataDir;
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(dataDir, "kam.json").toPath()),
                StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Data.class);
        }
        for (Item item : data.items) {
            items.put(item.id, item);
        }
        for (Room room : data.rooms) {
            if (room.startTime == null) room.startTime = "";
            if (room.orders == null) room.orders = new ArrayList<>();
            for (Order order : room.orders) {
                order.id = String.valueOf(nextOrderId++);
            }
            rooms.put(room.id, room);
        }
    }

    public static KamServer start(File dataDir) throws Exception {
        KamServer kam = new KamServer(dataDir);
        kam.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        kam.server.createContext("/", kam::handle);
        kam.server.start();
        return kam;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "stubs/kam/data");
        start(dir);
        System.out.println("KAM stand-in on http://127.0.0.1:" + PORT + "/ with " + dir);
        Thread.currentThread().join();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        if (endpoint.equals("anh-mat-hang")) {
            Item item = items.get(q.get("mathangid"));
            File file = item == null || item.image == null ? null : new File(new File(dataDir, "images"), item.image);
            if (file != null && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                type = "image/png";
            } else {
                body = new byte[0];
                code = 404;
            }
        } else {
            JsonObject answer = answer(endpoint, q);
            if (answer == null) {
                code = 404;
                answer = error("Unknown request " + endpoint);
            }
            body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String endpoint, Map<String, String> q) {
        switch (endpoint) {
            case "danh-sach-phong": {
                JsonArray list = new JsonArray();
                for (Room room : rooms.values()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ID", room.id);
                    o.addProperty("Ten", room.name);
                    o.addProperty("KhuVuc", room.area);
                    list.add(o);
                }
                return ok(list);
            }
            case "danh-sach-nhom-mat-hang": {
                JsonArray list = new JsonArray();
                for (Group group : data.groups) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ID", group.id);
                    o.addProperty("Ten", group.name);
                    list.add(o);
                }
                return ok(list);
            }
            case "danh-sach-mat-hang": {
                JsonArray list = new JsonArray();
                for (Item item : items.values()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ID", item.id);
                    o.addProperty("Ten", item.name);
                    o.addProperty("DonGia", item.price);
                    o.addProperty("Dvt", item.unit);
                    o.addProperty("NhomID", item.group);
                    list.add(o);
                }
                return ok(list);
            }
            case "dang-nhap": {
                Staff staff = staff(q);
                if (staff == null) return error("Wrong account or password");
                JsonObject o = new JsonObject();
                o.addProperty("HoTen", staff.name);
                return ok(o);
            }
            case "sua-mon":
            case "xoa-mon":
                return changeOrder(endpoint.equals("xoa-mon"), q);
            case "thong-tin-phong":
            case "mo-phong":
            case "mon-da-goi":
            case "goi-mon":
            case "goi-thanh-toan":
            case "goi-nhan-vien": {
                Room room = rooms.get(q.get("phongid"));
                return room == null ? error("Room not found") : roomAnswer(endpoint, room, q);
            }
            default:
                return null;
        }
    }

    private JsonObject roomAnswer(String endpoint, Room room, Map<String, String> q) {
        switch (endpoint) {
            case "thong-tin-phong": {
                JsonObject o = new JsonObject();
                o.addProperty("GioBatDau", room.startTime);
                return ok(o);
            }
            case "mo-phong":
                if (room.startTime.isEmpty()) {
                    room.startTime = new SimpleDateFormat("HH:mm").format(new Date());
                }
                return ok(null);
            case "mon-da-goi": {
                JsonArray list = new JsonArray();
                for (Order order : room.orders) {
                    Item item = items.get(order.item);
                    JsonObject o = new JsonObject();
                    o.addProperty("ID", order.id);
                    o.addProperty("MatHangID", item.id);
                    o.addProperty("TenHang", item.name);
                    o.addProperty("TrangThai", order.state);
                    o.addProperty("SoLuong", order.quantity);
                    o.addProperty("DonGia", item.price);
                    o.addProperty("KhachGoi", order.guest ? 1 : 0);
                    o.addProperty("ThanhTien", item.price * order.quantity);
                    list.add(o);
                }
                return ok(list);
            }
            case "goi-mon":
                return order(room, q);
            case "goi-thanh-toan":
                room.orders.clear();
                return ok(null);
            default:
                System.out.println("KAM stand-in: " + room.name + " calls the staff");
                return ok(null);
        }
    }

    /** A new order waits (state 0); a negative quantity, by staff only, takes items off the sent orders. */
    private JsonObject order(Room room, Map<String, String> q) {
        Item item = items.get(q.get("mathangid"));
        long quantity = number(q.get("soluong"));
        if (item == null) return error("Item not found");
        if (quantity == 0) return error("Quantity must not be 0");
        if (quantity > 0) {
            Order order = new Order();
            order.id = String.valueOf(nextOrderId++);
            order.item = item.id;
            order.quantity = quantity;
            order.guest = true;
            room.orders.add(order);
            return ok(null);
        }
        if (staff(q) == null) return error("Only staff can lower a sent order");
        long sent = 0;
        for (Order order : room.orders) {
            if (order.item.equals(item.id) && order.state != 0) sent += order.quantity;
        }
        if (sent < -quantity) return error("Only " + sent + " sent");
        long rest = -quantity;
        for (Iterator<Order> it = room.orders.iterator(); it.hasNext() && rest > 0; ) {
            Order order = it.next();
            if (order.item.equals(item.id) && order.state != 0) {
                long take = Math.min(rest, order.quantity);
                order.quantity -= take;
                rest -= take;
                if (order.quantity == 0) it.remove();
            }
        }
        return ok(null);
    }

    /** Waiting orders (state 0) can be changed or deleted; sent ones cannot. */
    private JsonObject changeOrder(boolean delete, Map<String, String> q) {
        for (Room room : rooms.values()) {
            for (Order order : room.orders) {
                if (order.id.equals(q.get("id"))) {
                    if (order.state != 0) return error("The order was already sent");
                    if (delete) {
                        room.orders.remove(order);
                    } else {
                        long quantity = number(q.get("soluong"));
                        if (quantity <= 0) return error("Quantity must be above 0");
                        order.quantity = quantity;
                    }
                    return ok(null);
                }
            }
        }
        return error("Order not found");
    }

    private Staff staff(Map<String, String> q) {
        for (Staff staff : data.staff) {
            if (staff.account.equals(q.get("taikhoan")) && staff.password.equals(q.get("matkhau"))) return staff;
        }
        return null;
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ERROR");
        o.addProperty("message", message);
        return o;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }
}
