// Stand-in for Cloud Firestore (not served here): documents are read from a local JSON file.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

public class DocumentReference {

    private final String mCollection;
    private final String mDocument;

    DocumentReference(String collection, String document) {
        mCollection = collection;
        mDocument = document;
    }

    /**
     * Reads the file now; the task is complete when returned, its listeners run on the main
     * thread. A file that cannot be read fails the task.
     */
    @SuppressWarnings("unchecked")
    public Task<DocumentSnapshot> get() {
        String path = System.getProperty(FirebaseFirestore.DOCUMENTS_PROPERTY);
        if (path == null) {
            return Tasks.forResult(new DocumentSnapshot(null));
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
            Map<String, Object> all = new Gson().fromJson(reader, Map.class);
            Map<String, Object> collection = all == null ? null : (Map<String, Object>) all.get(mCollection);
            Map<String, Object> data = collection == null ? null : (Map<String, Object>) collection.get(mDocument);
            return Tasks.forResult(new DocumentSnapshot(data));
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }
}
