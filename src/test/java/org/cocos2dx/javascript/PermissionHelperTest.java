/*
 * Checks PermissionHelper's two paths through a started AppActivity: an already granted permission
 * is answered at once, and any other permission is requested with PERMISSION_REQUEST_CODE and
 * answered from onRequestPermissionsResult.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * A granted permission is answered at once; another is asked for and answered through
     * AppActivity's permission result, to the latest requester of that permission only.
     */
    @Test
    public void checkPermissionAnswers() {
        AppActivity activity = TestApp.start();
        List<String> answers = new ArrayList<>();
        // VIBRATE is granted beforehand, so the callback runs inside checkPermission and no
        // request reaches the activity.
        shadowOf(activity).grantPermissions(Manifest.permission.VIBRATE);
        PermissionHelper.checkPermission(Manifest.permission.VIBRATE, (p, ok) -> answers.add("now " + ok));
        assertEquals(List.of("now true"), answers);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        PermissionHelper.checkPermission(Manifest.permission.CAMERA, (p, ok) -> answers.add("first " + ok));
        // Two callers ask for CAMERA before any answer; one request is made, and neither callback
        // has run yet, so the list still holds only the first entry.
        PermissionHelper.checkPermission(Manifest.permission.CAMERA, (p, ok) -> answers.add("second " + ok));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(PermissionHelper.PERMISSION_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(1, answers.size());

        activity.onRequestPermissionsResult(PermissionHelper.PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // The denial reaches only the second caller with false; the first caller's callback is
        // replaced and never runs.
        assertEquals(List.of("now true", "second false"), answers);
        // answered once: a repeated result reaches nobody
        activity.onRequestPermissionsResult(PermissionHelper.PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, answers.size());
    }
}
