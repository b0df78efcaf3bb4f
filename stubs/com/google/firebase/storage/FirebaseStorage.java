/*
 * Stand-in for Firebase Cloud Storage (com.google.firebase.storage.FirebaseStorage): objects are
 * files in a local folder, the system property firebase.storage.dir, by default
 * <java.io.tmpdir>/firebase-storage.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /**
     * The bucket's root: the folder is read from the property on each call.
     */
    public StorageReference getReference() {
        String dir = System.getProperty("firebase.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath());
        return new StorageReference(new File(dir), "");
    }
}
