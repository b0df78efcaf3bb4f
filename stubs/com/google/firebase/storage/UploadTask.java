/*
 * Stand-in for Firebase Cloud Storage's upload (com.google.firebase.storage.UploadTask). Here
 * StorageReference.putFile answers a served Task of the snapshot; only the snapshot type is kept.
 */
package com.google.firebase.storage;

public class UploadTask {

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
