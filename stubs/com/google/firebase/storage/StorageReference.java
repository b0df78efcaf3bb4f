/*
 * Stand-in for Firebase Cloud Storage's object reference (com.google.firebase.storage.StorageReference):
 * the object at path is the file <storage folder>/<path>; its download url is that file's file:// url.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(root, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Copies the file at uri (a file:// uri) to this object, replacing it.
     */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        try {
            File target = new File(root, path);
            target.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Uri> getDownloadUrl() {
        File target = new File(root, path);
        if (!target.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(Uri.fromFile(target));
    }
}
