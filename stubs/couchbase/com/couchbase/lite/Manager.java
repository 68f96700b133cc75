// Stand-in for Couchbase Lite 1.x written for this project (the real library's native parts run only on Android
// devices): opens the databases <name>.cblite in the folder its context gives.
package com.couchbase.lite;

import com.couchbase.lite.android.AndroidContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Manager {
    public static final ManagerOptions DEFAULT_OPTIONS = new ManagerOptions();

    private final File directory;
    private final boolean readOnly;
    private final Map<String, Database> databases = new HashMap<>();

    public Manager(AndroidContext context, ManagerOptions options) throws IOException {
        directory = context.getFilesDir();
        readOnly = options.readOnly;
        if (!directory.isDirectory() && !directory.mkdirs()) throw new IOException("Cannot create " + directory);
    }

    /** Opens the database, creating its file when missing; the same name gives the same open Database. */
    public synchronized Database getDatabase(String name) throws CouchbaseLiteException {
        Database database = databases.get(name);
        if (database == null) {
            database = new Database(this, name, new File(directory, name + ".cblite"), readOnly);
            databases.put(name, database);
        }
        return database;
    }

    /** Like getDatabase, but null when the database's file does not exist. */
    public synchronized Database getExistingDatabase(String name) throws CouchbaseLiteException {
        if (!databases.containsKey(name) && !new File(directory, name + ".cblite").isFile()) return null;
        return getDatabase(name);
    }

    public void close() {
        List<Database> open;
        synchronized (this) {
            open = new ArrayList<>(databases.values());
        }
        for (Database database : open) database.close();
    }

    synchronized void forget(String name) {
        databases.remove(name);
    }
}
