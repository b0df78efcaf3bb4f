package org.cocos2dx.javascript;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;

/**
 * Uploads a file to Firebase Storage and gives its download url to the script.
 */
public class FirebaseStorageHelper {

    private static final String TAG = "FirebaseStorageHelper";

    /**
     * Stores the file under "<type>/<file name>", then runs cc.nativecb.onFileUpload with the
     * download url. A failed upload is only logged, and the script is not told.
     */
    public static void uploadFile(String type, File file) {
        final StorageReference ref = FirebaseStorage.getInstance().getReference().child(type + "/" + file.getName());
        ref.putFile(Uri.fromFile(file))
                .continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                    @Override
                    public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                        if (!task.isSuccessful()) {
                            throw task.getException();
                        }
                        return ref.getDownloadUrl();
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<Uri>() {
                    @Override
                    public void onComplete(Task<Uri> task) {
                        if (task.isSuccessful()) {
                            String downloadUrl = task.getResult().toString();
                            Log.i(TAG, "uploadFile success: " + downloadUrl);
                            RunJsHelper.RunJS(RunJsHelper.ON_FILE_UPLOAD, downloadUrl);
                        } else {
                            Log.w(TAG, "uploadFile failed: " + file.getPath(), task.getException());
                        }
                    }
                });
    }
}
