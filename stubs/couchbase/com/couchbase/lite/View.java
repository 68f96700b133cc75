// Stand-in for Couchbase Lite 1.x written for this project: a view whose map function runs over every document
// of its database, its rows ordered by key as JSON collates (null, false, true, numbers, strings, arrays element
// by element, objects), then by document id.
package com.couchbase.lite;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class View {
    private static final Collator STRINGS = Collator.getInstance(Locale.ROOT);

    private final Database database;
    private Mapper mapper;
    private String version;
    /** The rows in order, valid while the database's change count is indexedChange. */
    private List<QueryRow> index;
    private int indexedChange;

    View(Database database) {
        this.database = database;
    }

    /** A new version makes the rows be mapped again. */
    public void setMap(Mapper mapper, String version) {
        synchronized (database) {
            this.mapper = mapper;
            if (!version.equals(this.version)) index = null;
            this.version = version;
        }
    }

    public Query createQuery() {
        return new Query(database, this);
    }

    List<QueryRow> rows() {
        synchronized (database) {
            if (index == null || indexedChange != database.changeCount) {
                final List<QueryRow> rows = new ArrayList<>();
                for (final Map.Entry<String, Map<String, Object>> document : database.documents.entrySet()) {
                    try {
                        // Keys are stored as JSON, so a key changed after emit keeps its emitted value
                        mapper.map(Collections.unmodifiableMap(document.getValue()), (key, value) -> rows.add(
                                new QueryRow(database, document.getKey(),
                                        Database.GSON.fromJson(Database.GSON.toJson(key), Object.class))));
                    } catch (RuntimeException e) {
                        // A document the map function fails on has no rows
                    }
                }
                Collections.sort(rows, (a, b) -> {
                    int order = collate(a.key, b.key);
                    return order != 0 ? order : a.docId.compareTo(b.docId);
                });
                index = rows;
                indexedChange = database.changeCount;
            }
            return index;
        }
    }

    static int collate(Object a, Object b) {
        int rankA = rank(a), rankB = rank(b);
        if (rankA != rankB) return rankA < rankB ? -1 : 1;
        switch (rankA) {
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                int order = STRINGS.compare(a.toString(), b.toString());
                return order != 0 ? order : a.toString().compareTo(b.toString());
            case 4:
                return collate(((List<?>) a).iterator(), ((List<?>) b).iterator());
            case 5:
                return collate(((Map<?, ?>) a).entrySet().iterator(), ((Map<?, ?>) b).entrySet().iterator());
            default:
                return 0;
        }
    }

    /** Element by element; a map entry compares by its name, then its value. The shorter one of equal starts first. */
    private static int collate(Iterator<?> a, Iterator<?> b) {
        while (a.hasNext() && b.hasNext()) {
            Object x = a.next(), y = b.next();
            int order = x instanceof Map.Entry
                    ? collate(((Map.Entry<?, ?>) x).getKey(), ((Map.Entry<?, ?>) y).getKey()) : collate(x, y);
            if (order == 0 && x instanceof Map.Entry)
                order = collate(((Map.Entry<?, ?>) x).getValue(), ((Map.Entry<?, ?>) y).getValue());
            if (order != 0) return order;
        }
        return a.hasNext() ? 1 : b.hasNext() ? -1 : 0;
    }

    private static int rank(Object o) {
        if (o == null) return 0;
        if (o instanceof Boolean) return 1;
        if (o instanceof Number) return 2;
        if (o instanceof List) return 4;
        if (o instanceof Map) return 5;
        return 3;
    }
}
