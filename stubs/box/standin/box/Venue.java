// Part of the box stand-in (see Box): the KTV venue the box is registered to (30; the box sends 198 and 199),
// deleting content (99 9 and 10), mall mode (99 210) and voice-assistant pairing (20 lists the paired ones
// as 23, 21 unpairs one, 22 all). The venues, the refusal text and the assistants paired at start come from
// venue.json (without it, none); the registration and the mall mode are kept in the box's sync state.
package standin.box;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.zip.GZIPInputStream;

final class Venue {
    private final JsonObject data;
    private final JsonObject sync;
    /** Items deleted with 99:10, as "<type>|<id>" (10 genre, 11 song, 12 singer). */
    private final Set<String> deleted = new HashSet<>();
    /** The MACs of the paired voice assistants. */
    private final List<String> paired = new ArrayList<>();

    Venue(File file, JsonObject sync) throws IOException {
        data = JsonParser.parseString(file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                : "{\"venues\": [], \"unknown\": \"\", \"assistants\": []}").getAsJsonObject();
        this.sync = sync;
        for (JsonElement mac : data.getAsJsonArray("assistants")) {
            paired.add(mac.getAsString());
        }
    }

    /** Answers the venue commands; true when the sync state changed. */
    boolean onRemote(int command, String value, Consumer<String> reply, Consumer<String> broadcast) throws IOException {
        String[] parts = value.split("\\|");
        if (command == 30) {
            register(parts, reply, broadcast);
        } else if (command == 20) {
            for (String mac : paired) {
                reply.accept("23:" + mac);
            }
        } else if (command == 21) {
            paired.remove(value);
        } else if (command == 22) {
            paired.clear();
        } else if (command == 99 && parts[0].equals("9")) {
            // "<ktvId>,<serial>": the registered KTV id gets the serial back
            String[] check = parts[1].split(",");
            if (!ktvId().isEmpty() && check[0].equals(ktvId())) {
                reply.accept("99:9|" + check[1]);
            }
        } else if (command == 99 && parts[0].equals("10")) {
            JsonArray items = JsonParser.parseReader(new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(
                    Base64.getMimeDecoder().decode(parts[1]))), StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement item : items) {
                deleted.add(item.getAsJsonObject().get("type").getAsInt() + "|" + item.getAsJsonObject().get("id").getAsString());
            }
        } else if (command == 99 && parts[0].equals("210")) {
            sync.addProperty("is_mall_mode", Boolean.parseBoolean(parts[1]));
            return true;
        }
        return false;
    }

    /** 1|port asks for the registered venue, 1|port|id looks one up, 2|port|id registers the box to it. */
    private void register(String[] parts, Consumer<String> reply, Consumer<String> broadcast) {
        String port = parts[1];
        JsonObject venue = venue(parts.length < 3 ? ktvId() : parts[2]);
        if (parts.length < 3) {
            reply.accept("30:" + (venue != null ? "2|" + port + "|" + Box.base64(venue.toString()) : "-2|" + port));
        } else if (venue == null) {
            reply.accept("30:-5|" + port + "|" + Box.base64(data.get("unknown").getAsString()));
        } else {
            reply.accept("30:" + parts[0] + "|" + port + "|" + Box.base64(venue.toString()));
            if (parts[0].equals("2")) {
                sync.addProperty("ktvId", parts[2]);
                broadcast.accept("198:" + parts[2]);
            }
        }
    }

    /** The registration ends on the box's side. */
    void leave(Consumer<String> broadcast) {
        sync.addProperty("ktvId", "");
        broadcast.accept("199:1");
    }

    /** Whether a catalogue song was deleted, itself or with its singer or one of its genres. */
    boolean deleted(JsonObject song) {
        boolean gone = deleted.contains("11|" + song.get("id").getAsString())
                || song.has("iS") && deleted.contains("12|" + song.get("iS").getAsString());
        for (String genre : song.has("ge") ? song.get("ge").getAsString().split(",") : new String[0]) {
            gone |= deleted.contains("10|" + genre);
        }
        return gone;
    }

    private String ktvId() {
        return sync.get("ktvId").getAsString();
    }

    private JsonObject venue(String ktvId) {
        for (JsonElement venue : data.getAsJsonArray("venues")) {
            if (venue.getAsJsonObject().get("KTVId").getAsString().equals(ktvId)) {
                return venue.getAsJsonObject();
            }
        }
        return null;
    }
}
