// Stand-in for Cloud Firestore (not served here): documents are read from a local JSON file.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> mData;

    DocumentSnapshot(Map<String, Object> data) {
        mData = data;
    }

    public boolean exists() {
        return mData != null;
    }

    /**
     * The document's fields, null when it does not exist.
     */
    public Map<String, Object> getData() {
        return mData;
    }
}
