/*
 * Checks Android runtime permissions and reports each outcome to a per-permission callback.
 * checkPermission answers at once when the permission is granted. Otherwise it stores the callback
 * under the permission name and asks the system. onRequestPermissionsResult, which the host
 * Activity must forward, then removes the stored callback and calls it. Below Android 6.0 every
 * permission counts as granted.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 *   6.0 动态权限申请集成包
 *
 */
public class PermissionHelper {

    private static Context mCtx;

    private static final String TAG = PermissionHelper.class.getSimpleName();

    public static final int PERMISSION_REQUEST_CODE = 100011;

    /**
     * Holds one callback per permission. A second request for the same permission before the
     * result arrives replaces the first, which then never hears back.
     */
    private static Map<String, PermissionResult> requesters = new HashMap<>();

    public interface PermissionResult {
        public void onPermissionResult(String permission, boolean result);
    }

    public static void init(Context ctx) {
        if (mCtx == null) {
            mCtx = ctx;
        }
    }

    public static void checkPermission(String permission, PermissionResult requester) {
        Log.i(TAG, "checkPermission " + permission + requester);
        // Before init nothing happens and the callback is never called.
        if (mCtx == null) {
            return;
        }

        if (isGranted(permission)) {
            if (requester != null) {
                requester.onPermissionResult(permission, true);
            }
        }
        else {
            // With a null requester the system request is still made, but no result is delivered.
            if (requester != null) {
                requesters.put(permission, requester);
            }
            requestPermission(permission);
        }
    }

    private static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static boolean checkSelfPermission(String permission) {
        return ContextCompat.checkSelfPermission(mCtx, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted(String permission) {
        // Below API 23 permissions are granted at install time, so the check is true without
        // asking the system.
        return (!isMarshmallow()) || checkSelfPermission(permission);
    }

    //请求权限
    private static void requestPermission(String permission) {
        // mCtx must be an Activity. The answer arrives in onRequestPermissionsResult with this
        // request code.
        ActivityCompat.requestPermissions((Activity)mCtx, new String[]{permission}, PERMISSION_REQUEST_CODE);
    }

    //这个统一回调
    public static void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        try {
            Log.i(TAG, "onRequestPermissionsResult");
            if (requestCode == PERMISSION_REQUEST_CODE) {

                // permissions and grantResults line up by index. If the arrays are empty, nothing
                // is called and the stored callbacks stay in the map.
                for (int i = 0; i < permissions.length; i++) {
                    String key = permissions[i];
                    Log.i(TAG, key + grantResults[i]);
                    if (requesters.containsKey(key)) {
                        // The callback is removed before it is called, so each one fires at most
                        // once per request.
                        PermissionResult requester = requesters.remove(key);
                        if (requester != null) {
                            // Example: "android.permission.CAMERA" with PERMISSION_GRANTED calls
                            // the requester with true; a denial gives false.
                            requester.onPermissionResult(key, grantResults[i] == PackageManager.PERMISSION_GRANTED);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
