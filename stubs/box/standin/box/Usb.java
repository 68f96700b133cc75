// Part of the box stand-in: the USB storage the box browses for the remote. The folder usb/ of its data
// folder stands for /mnt/usb_storage; the box keeps the folder the remote has open.
package standin.box;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

final class Usb {
    static final String ROOT = "/mnt/usb_storage";

    private final File root;
    private String folder = ROOT;

    Usb(File root) {
        this.root = root;
    }

    boolean present() {
        return root.isDirectory();
    }

    /** 19: "1" or a path that is not a folder of the storage opens the root. */
    JsonObject open(String path) throws IOException {
        File dir = file(path);
        folder = dir != null && dir.isDirectory() ? path : ROOT;
        return listing();
    }

    /** 25: the folder above the open one; the root stays. */
    JsonObject up() throws IOException {
        return open(folder.equals(ROOT) ? ROOT : folder.substring(0, folder.lastIndexOf('/')));
    }

    /** The folder's listing: {parent, all_files (names), type_box}. */
    JsonObject listing() throws IOException {
        String[] names = file(folder).list();
        Arrays.sort(names);
        JsonArray files = new JsonArray();
        for (String name : names) {
            files.add(name);
        }
        JsonObject listing = new JsonObject();
        listing.addProperty("parent", folder);
        listing.add("all_files", files);
        listing.addProperty("type_box", 0);
        return listing;
    }

    /** 28/29: a file as a queue item; its id is the path's hash code and "_U", as the remote keys it. */
    static JsonObject song(String path) {
        JsonObject song = new JsonObject();
        song.addProperty("id", path.hashCode() + "_U");
        song.addProperty("fullName", path.substring(path.lastIndexOf('/') + 1));
        song.addProperty("videoPath", path);
        return song;
    }

    boolean holds(String path) throws IOException {
        File file = file(path);
        return file != null && file.isFile();
    }

    /** The file a path of the storage names, or null outside it. */
    private File file(String path) throws IOException {
        if (!path.equals(ROOT) && !path.startsWith(ROOT + "/")) {
            return null;
        }
        File file = new File(root, path.substring(ROOT.length())).getCanonicalFile();
        return file.equals(root.getCanonicalFile()) || file.getPath().startsWith(root.getCanonicalPath() + File.separator)
                ? file : null;
    }
}
