// Stand-in for com.google.firebase:firebase-storage (not served here): FirebaseStorage, the files
// kept by the stand-in server under <database url>/storage/ (CONTRACT.md). Written in Java so that
// Kotlin callers may use both `reference` and `getReference()`.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;
import java.util.Collections;
import okhttp3.HttpUrl;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    private final HttpUrl root;

    private FirebaseStorage(HttpUrl root) {
        this.root = root;
    }

    public static synchronized FirebaseStorage getInstance() {
        String url = FirebaseApp.getInstance().getOptions().getDatabaseUrl();
        if (url == null) throw new IllegalStateException("No database URL in the FirebaseOptions");
        HttpUrl root = HttpUrl.get(url).newBuilder().addPathSegment("storage").build();
        if (instance == null || !instance.root.equals(root)) instance = new FirebaseStorage(root);
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(root, Collections.emptyList());
    }
}
