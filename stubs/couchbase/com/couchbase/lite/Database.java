// Stand-in for Couchbase Lite 1.x written for this project (the real library's native parts run only on Android
// devices). A database is the file <name>.cblite with one JSON document a line: a later line replaces an earlier
// one with the same _id, a line with "_deleted": true removes it. Changes are appended as they are saved, those
// of a transaction when it ends.
package com.couchbase.lite;

import com.couchbase.lite.replicator.Replication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps every document in memory, rebuilt at opening by replaying the file's lines. Saves append a
 * line and bump changeCount so views map again. A transaction buffers its lines and each
 * document's prior state so that endTransaction can write them or roll back.
 */
public class Database {
    static final Gson GSON = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final Manager manager;
    private final String name;
    private final File file;
    private final boolean readOnly;
    /** Saved documents by id, in id order. */
    final Map<String, Map<String, Object>> documents = new TreeMap<>();
    /** Counts changes, so that views know when to map again. */
    int changeCount;
    private final Map<String, View> views = new HashMap<>();
    private final List<ChangeListener> changeListeners = new ArrayList<>();
    /** Inside a transaction: the lines still to write, and each changed document as it was before. */
    private List<String> pendingLines;
    private Map<String, Map<String, Object>> undo;
    private boolean open = true;

    public interface ChangeListener {
        void changed(ChangeEvent event);
    }

    /**
     * Carries nothing, unlike the library's change event, which reports the changed documents and
     * their source.
     */
    public static class ChangeEvent {
    }

    Database(Manager manager, String name, File file, boolean readOnly) throws CouchbaseLiteException {
        this.manager = manager;
        this.name = name;
        this.file = file;
        this.readOnly = readOnly;
        try {
            if (!file.exists() && !file.createNewFile()) throw new IOException("Cannot create " + file);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                    StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (!line.trim().isEmpty()) apply(line);
                }
            }
        } catch (IOException | JsonParseException e) {
            throw new CouchbaseLiteException("Cannot open " + file + ": " + e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    private void apply(String line) {
        Map<String, Object> document = GSON.fromJson(line, Map.class);
        String id = (String) document.get("_id");
        if (Boolean.TRUE.equals(document.get("_deleted"))) documents.remove(id);
        else documents.put(id, document);
        changeCount++;
    }

    private void write(List<String> lines) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            for (String line : lines) writer.write(line + "\n");
        }
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public void close() {
        synchronized (this) {
            open = false;
        }
        manager.forget(name);
    }

    /** Only the current revision of a document is kept, so every depth is met. */
    public void setMaxRevTreeDepth(int maxRevTreeDepth) {
    }

    public synchronized int getDocumentCount() {
        return documents.size();
    }

    public Document getDocument(String id) {
        // Returns a new Document on each call, where the library caches and hands back the same
        // instance for an id.
        return new Document(this, id);
    }

    synchronized Map<String, Object> getProperties(String id) {
        Map<String, Object> document = documents.get(id);
        return document != null ? Collections.unmodifiableMap(document) : null;
    }

    synchronized void putProperties(String id, Map<String, Object> properties) throws CouchbaseLiteException {
        if (!open || readOnly) throw new CouchbaseLiteException("Database " + name + " is closed or read-only");
        Map<String, Object> current = documents.get(id);
        String rev = current != null ? (String) current.get("_rev") : null;
        if (rev != null && !rev.equals(properties.get("_rev")))
            throw new CouchbaseLiteException("Conflict: document " + id + " is at revision " + rev);
        int generation = rev != null ? Integer.parseInt(rev.substring(0, rev.indexOf('-'))) + 1 : 1;
        Map<String, Object> saved = new LinkedHashMap<>(properties);
        saved.put("_id", id);
        // The suffix is the properties' hash code in hex, where the library uses a digest of the
        // revision's content. The generation is the part before '-' plus one, so "3-ab" becomes 4.
        saved.put("_rev", generation + "-" + Integer.toHexString(properties.hashCode()));
        String line = GSON.toJson(saved);
        if (pendingLines != null) {
            if (!undo.containsKey(id)) undo.put(id, current);
            pendingLines.add(line);
            apply(line);
            return;
        }
        try {
            write(Collections.singletonList(line));
        } catch (IOException e) {
            throw new CouchbaseLiteException("Cannot write " + file + ": " + e.getMessage());
        }
        apply(line);
        notifyChange();
    }

    public synchronized void beginTransaction() {
        pendingLines = new ArrayList<>();
        undo = new HashMap<>();
    }

    /** Writes the transaction's changes, or undoes them when commit is false or writing fails. */
    public synchronized boolean endTransaction(boolean commit) {
        if (pendingLines == null) return false;
        List<String> lines = pendingLines;
        Map<String, Map<String, Object>> before = undo;
        pendingLines = null;
        undo = null;
        boolean written = false;
        if (commit) {
            try {
                write(lines);
                written = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!written) {
            for (Map.Entry<String, Map<String, Object>> entry : before.entrySet()) {
                if (entry.getValue() == null) documents.remove(entry.getKey());
                else documents.put(entry.getKey(), entry.getValue());
            }
            changeCount++;
        } else if (!lines.isEmpty()) {
            notifyChange();
        }
        return written == commit;
    }

    private void notifyChange() {
        ChangeEvent event = new ChangeEvent();
        for (ChangeListener listener : new ArrayList<>(changeListeners)) listener.changed(event);
    }

    public synchronized void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public synchronized void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    public synchronized View getView(String name) {
        View view = views.get(name);
        if (view == null) {
            view = new View(this);
            views.put(name, view);
        }
        return view;
    }

    /** Rows keyed by document id, in id order. */
    public Query createAllDocumentsQuery() {
        return new Query(this, null);
    }

    synchronized List<QueryRow> allDocumentRows() {
        List<QueryRow> rows = new ArrayList<>();
        for (String id : documents.keySet()) rows.add(new QueryRow(this, id, id));
        return rows;
    }

    public Replication createPullReplication(URL remote) {
        // The replication gets only the URL and is not tied to this database, unlike the
        // library's.
        return new Replication(remote);
    }

    public Replication createPushReplication(URL remote) {
        return new Replication(remote);
    }
}
