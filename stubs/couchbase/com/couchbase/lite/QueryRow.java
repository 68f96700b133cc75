// Stand-in for Couchbase Lite 1.x written for this project: one row of a query, a key and its document.
package com.couchbase.lite;

public class QueryRow {
    private final Database database;
    final String docId;
    final Object key;

    QueryRow(Database database, String docId, Object key) {
        this.database = database;
        this.docId = docId;
        this.key = key;
    }

    public Document getDocument() {
        return database.getDocument(docId);
    }
}
