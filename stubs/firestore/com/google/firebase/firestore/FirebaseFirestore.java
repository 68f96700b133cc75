// Stand-in for Cloud Firestore (not served here): documents are read from a local JSON file.
package com.google.firebase.firestore;

/**
 * The file is named by the system property "firestore.documents" and holds
 * {"collection": {"document": {"field": value, ...}, ...}, ...}. Without the property no
 * document exists.
 */
public class FirebaseFirestore {

    public static final String DOCUMENTS_PROPERTY = "firestore.documents";

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
