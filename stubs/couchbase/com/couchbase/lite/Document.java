// Stand-in for Couchbase Lite 1.x written for this project: a document of a Database, by id.
package com.couchbase.lite;

import java.util.Map;

public class Document {
    private final Database database;
    private final String id;

    Document(Database database, String id) {
        this.database = database;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** The saved properties with _id and _rev, or null while the document does not exist. */
    public Map<String, Object> getProperties() {
        return database.getProperties(id);
    }

    /**
     * Saves a new revision. Updating needs the current _rev among the properties; "_deleted": true deletes the
     * document.
     */
    public void putProperties(Map<String, Object> properties) throws CouchbaseLiteException {
        database.putProperties(id, properties);
    }
}
