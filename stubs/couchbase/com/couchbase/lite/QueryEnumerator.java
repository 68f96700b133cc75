// Stand-in for Couchbase Lite 1.x written for this project: the rows a query returned.
package com.couchbase.lite;

import java.util.List;

public class QueryEnumerator {
    private final List<QueryRow> rows;

    QueryEnumerator(List<QueryRow> rows) {
        this.rows = rows;
    }

    public int getCount() {
        return rows.size();
    }

    public QueryRow getRow(int index) {
        return rows.get(index);
    }
}
