// Stand-in for Couchbase Lite 1.x written for this project: a query over a view's rows, or over all documents by
// id, from the start key to the end key (both included), in either direction, with skip and limit.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.List;

public class Query {
    private final Database database;
    /** Null for the all-documents query. */
    private final View view;
    private Object startKey, endKey;
    private boolean descending;
    private int limit = Integer.MAX_VALUE;
    private int skip;

    Query(Database database, View view) {
        this.database = database;
        this.view = view;
    }

    /** Views here have no reduce function, so rows always come from the map. */
    public void setMapOnly(boolean mapOnly) {
    }

    public void setStartKey(Object startKey) {
        this.startKey = startKey;
    }

    public void setEndKey(Object endKey) {
        this.endKey = endKey;
    }

    /** Descending, rows run from the start key down to the end key. */
    public void setDescending(boolean descending) {
        this.descending = descending;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public QueryEnumerator run() throws CouchbaseLiteException {
        if (!database.isOpen()) throw new CouchbaseLiteException("Database is closed");
        List<QueryRow> rows = view != null ? view.rows() : database.allDocumentRows();
        int direction = descending ? -1 : 1;
        List<QueryRow> result = new ArrayList<>();
        int skipped = 0;
        for (int i = 0; i < rows.size() && result.size() < limit; i++) {
            QueryRow row = rows.get(descending ? rows.size() - 1 - i : i);
            if (startKey != null && direction * compare(row.key, startKey) < 0) continue;
            if (endKey != null && direction * compare(row.key, endKey) > 0) break;
            if (skipped < skip) skipped++;
            else result.add(row);
        }
        return new QueryEnumerator(result);
    }

    private int compare(Object key, Object bound) {
        return view != null ? View.collate(key, bound) : key.toString().compareTo(bound.toString());
    }
}
