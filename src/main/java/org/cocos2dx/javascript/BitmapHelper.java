package org.cocos2dx.javascript;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks photos before upload.
 */
public class BitmapHelper {

    private static final String TAG = "BitmapHelper";
    // 解码后长边不超过这个像素数
    private static final int MAX_SIDE = 1280;
    private static final int MIN_QUALITY = 10;

    /**
     * Decodes src sampled down so its longer side is at most 1280 pixels, then writes it to dst as a
     * JPEG, lowering the quality from 90 in steps of 10 until the file is at most bound MB (or the
     * quality reaches 10). Returns dst; when src cannot be decoded or dst cannot be written, dst is
     * returned as it is and the error is logged.
     */
    public static File compressImage(Context ctx, File src, File dst, int bound) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longSide / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), options);
        if (bitmap == null) {
            Log.w(TAG, "cannot decode " + src.getPath());
            return dst;
        }
        long maxBytes = bound * 1024L * 1024L;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality > MIN_QUALITY) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        try (FileOutputStream fos = new FileOutputStream(dst)) {
            out.writeTo(fos);
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + dst.getPath(), e);
        }
        return dst;
    }
}
