/*
 * Lets the game pick an image from the gallery or take one with the camera, then compress it into
 * the cache directory and hand it to FirebaseStorageHelper for upload. The context must be an
 * Activity, since openAlbum and openCamera cast it to start activities for a result.
 * openChooseDialog or the two getPhotoFrom methods save the type and image name in static fields,
 * ask for a permission through PermissionHelper, and on grant launch the picker or camera. The
 * host activity must forward its results to onActivityResult, which maps the returned image to a
 * File and calls uploadImage, which reads the saved type and name.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public class PhotoHelper {

    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * tell an album result from a camera result, so the two values must stay distinct.
     */
    public static final int ALBUM_CODE = 10001;
    public static final int CAMERA_CODE = 10002;

    private static final String TAG = PhotoHelper.class.getSimpleName();
    private static Context mCtx;
    /**
     * Type and image name of the latest request, read later by uploadImage once the picker
     * returns; each new request overwrites them, so only the most recent request's values are
     * used.
     */
    private static String mType;
    private static String mImageName;
    /**
     * Camera output file and its URI, set by openCamera; onActivityResult uploads the camera image
     * from mFile rather than from the result intent.
     */
    private static File mFile;
    private static Uri mImageUri;

    /**
     * Reads the file path from the MediaStore DATA column of a content URI. Returns null when the
     * query gives no cursor, no row, no DATA column or an empty path.
     */
    private static File getFileFromContentUri(Uri contentUri, Context context) {
        //文件路径
        String filePath = null;
        if(contentUri == null) return null;

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(contentUri,
                filePathColumn, null, null, null);
        if (cursor != null) {
            // Both moveToFirst and getColumnIndex are checked because an empty result gives false
            // and a missing DATA column gives -1; the cursor is closed in either case.
            boolean hasRow = cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (hasRow && columnIndex >= 0) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    /**
     * Content URIs go through the MediaStore DATA lookup, file URIs use their path directly, and
     * any other scheme gives null.
     */
    private static File getFileFromUri(Uri uri, Context context) {
        if(uri == null) return null;
        File file = null;
        switch (uri.getScheme()) {
            case ContentResolver.SCHEME_CONTENT:
                file = getFileFromContentUri(uri, context);
                break;
            case ContentResolver.SCHEME_FILE:
                file = new File(uri.getPath());
                break;
            default:
                break;
        }
        return file;
    }

    /**
     * Saves the request's type and name, then opens the gallery only after READ_EXTERNAL_STORAGE
     * is granted; on denial it shows a message and nothing is picked.
     */
    public static void getPhotoFromAlbum(String type, String imageName){
        if (mCtx == null) return;
        mType = type;
        mImageName = imageName;
        PermissionHelper.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionHelper.PermissionResult()
        {
            @Override
            public void onPermissionResult(String permission, boolean isGranted)
            {
                // The callback checks the permission name so it reacts only to the permission it
                // asked for.
                if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission))
                {
                    if (isGranted) {
                        openAlbum();
                    } else {
                        DeviceHelper.showText("Please grant the storage permission");
                    }
                }
            }
        });
    }

    /**
     * Camera counterpart of getPhotoFromAlbum, gated on the CAMERA permission instead.
     */
    public static void getPhotoFromCamera(String type, String imageName){
        if (mCtx == null) return;
        mType = type;
        mImageName = imageName;
        PermissionHelper.checkPermission(Manifest.permission.CAMERA, new PermissionHelper.PermissionResult()
        {
            @Override
            public void onPermissionResult(String permission, boolean isGranted)
            {
                if (Manifest.permission.CAMERA.equals(permission))
                {
                    if (isGranted) {
                        openCamera();
                    } else {
                        DeviceHelper.showText("Please grant the camera permission");
                    }
                }
            }
        });
    }

    /**
     * Keeps the first context it is given and ignores later calls, so the stored Activity stays
     * the one from the first call.
     */
    public static void init(Context context) {
        if (mCtx == null) {
            mCtx = context;
        }
    }

    /**
     * Both branches act only on RESULT_OK, so a cancelled picker or camera uploads nothing. The
     * album branch resolves the returned URI and uploads only when that file exists on disk.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCtx == null) return;
        if (requestCode == CAMERA_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    uploadImage(mFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == ALBUM_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                File file = getFileFromUri(data.getData(), mCtx);
                if (file != null && file.exists()) {
                    uploadImage(file);
                }
            }
        }
    }

    private static void openAlbum(){
        if (mCtx == null) return;
        Intent getAlbum = new Intent(Intent.ACTION_PICK);
        getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity)mCtx).startActivityForResult(getAlbum, ALBUM_CODE);
    }

    private static void openCamera(){
        if (mCtx == null) return;
        // One fixed cache file is reused for every capture: any earlier one is deleted and an
        // empty file created so the camera app has a target to write into.
        mFile = new File(mCtx.getCacheDir(), "camera.jpg");
        try{
            if (mFile.exists()) {
                mFile.delete();
            }
            mFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Before Android N a plain file URI is passed; from N on, file URIs can't be handed to
        // other apps, so a FileProvider content URI with the package name plus ".fileProvider"
        // authority is used, which needs a matching provider in the manifest.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mImageUri = Uri.fromFile(mFile);
        } else {
            mImageUri = FileProvider.getUriForFile(mCtx, mCtx.getPackageName() + ".fileProvider", mFile);
        }
        Intent intent=new Intent("android.media.action.IMAGE_CAPTURE");
        // EXTRA_OUTPUT makes the camera app write the full image to mImageUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        ((Activity)mCtx).startActivityForResult(intent, CAMERA_CODE);
    }

    /**
     * Posts to the main looper because the dialog must be built and shown on the UI thread, so
     * callers on other threads can use this method.
     */
    public static void openChooseDialog(String albumItem, String cameraItem, String type, String imgName){
        if (mCtx == null) return;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mCtx)
                        .setItems(new String[]{
                                        albumItem,
                                        cameraItem
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // which is the tapped item's position: 0 for albumItem and
                                        // 1 for cameraItem, matching the array order above.
                                        switch (which) {
                                            case 0:
                                                getPhotoFromAlbum(type, imgName);
                                                break;
                                            case 1:
                                                getPhotoFromCamera(type, imgName);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                })
                        .setCancelable(true)
                        .create()
                        .show();
            }
        });
    }

    private static void uploadImage(File file) {
        // Needs the type and name saved by a prior request; without them nothing is compressed or
        // uploaded.
        if (mCtx == null || mImageName == null || mType == null) return;
        String oldFileName = file.getPath();
        // Keeps the source extension, taken from the last "." in the full path (none when it has no
        // "."). For example, mImageName "avatar" and source ".../camera.jpg" give "<cacheDir>/avatar.jpg".
        int dot = oldFileName.lastIndexOf(".");
        String newFileName = mCtx.getCacheDir().getAbsolutePath() + File.separator + mImageName + (dot < 0 ? "" : oldFileName.substring(dot));
        File newFile = new File(newFileName);
        // Removes any earlier file with the same name, or makes sure the cache directory exists,
        // before compressing into that path.
        if(!newFile.exists()){
            newFile.getParentFile().mkdirs();
        }else{
            newFile.delete();
        }
        // The File returned by compressImage replaces newFile, so the logged name and lengths and
        // the uploaded file are whatever it produced.
        newFile = BitmapHelper.compressImage(mCtx, file, newFile, 1);
        Log.i(TAG, "newFileName: " + newFile.getName());
        Log.i(TAG, "old file length: " + file.length());
        Log.i(TAG, "new file length: " + newFile.length());
        //upload file
        FirebaseStorageHelper.uploadFile(mType, newFile);
    }

}
