// Stand-in for Cloud Firestore (not served here): documents are read from a local JSON file.
package com.google.firebase.firestore;

public class CollectionReference {

    private final String mPath;

    CollectionReference(String path) {
        mPath = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(mPath, documentPath);
    }
}
