/*
 * Tests the upload flow behind PhotoHelper.openChooseDialog. choose() picks a dialog item, answers
 * the permission request, and returns the screen that was started. The test then plays the album
 * or camera result back into the activity. Uploads land in a temporary folder set through the
 * firebase.storage.dir property; the test reads the uploaded JPEG back and checks the script
 * callback the bridge evaluated.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * This is set by the test before choose() runs, because choose() reads and drives this
     * activity's shadow.
     */
    private AppActivity activity;

    /** Picks dialog item `item`, answers the permission it asks for, returns the last screen started. */
    private Intent choose(int item, boolean grant) {
        // The last argument names the upload, pick for the album and shot for the camera, so the
        // two uploads land in different files under the type avatar.
        PhotoHelper.openChooseDialog("Album", "Camera", "avatar", item == 0 ? "pick" : "shot");
        // A zero-millisecond idleUntil runs the main looper once, so the dialog posted by the
        // helper exists before it is clicked.
        TestApp.idleUntil(() -> true, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Choosing an item makes the helper request a permission; the requested name is read back
        // so it can be granted or denied as asked.
        String permission = shadowOf(activity).getLastRequestedPermission().requestedPermissions[0];
        activity.onRequestPermissionsResult(PermissionHelper.PERMISSION_REQUEST_CODE, new String[]{permission},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        TestApp.idleUntil(() -> true, 0);
        // The returned value can be null when nothing was started, for example after a denial.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void writeJpeg(OutputStream out) throws Exception {
        // The stream passed in is closed by the try-with-resources, including the content
        // resolver's stream for the camera file.
        try (OutputStream o = out) {
            // At 2600 by 1300 the image is large enough for the helper to shrink it; the pixels
            // are left black because only the size is checked.
            ImageIO.write(new BufferedImage(2600, 1300, BufferedImage.TYPE_INT_RGB), "jpg", o);
        }
    }

    /** Album and camera pictures are compressed, uploaded under the type and reported; a denied permission only tells the user. */
    @Test
    public void albumAndCameraPhotosAreUploaded() throws Exception {
        File storage = tmp.newFolder();
        System.setProperty("firebase.storage.dir", storage.getPath());
        activity = TestApp.start();

        Intent pick = choose(0, true);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = tmp.newFile("big.jpg");
        writeJpeg(new FileOutputStream(picked));
        Uri content = Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/7");
        // The cursor answers one row whose DATA column, index 0, holds the path of the JPEG on
        // disk, so the picked content URI resolves to that file.
        shadowOf(activity.getContentResolver()).setCursor(content, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1; }
            @Override public String getString(int index) { return picked.getPath(); }
            @Override public void close() { }
        });
        // An OK result whose data is the content URI is what a gallery returns; the helper must
        // upload to avatar/pick.jpg and pass the file URI to onFileUpload.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));
        File uploaded = new File(storage, "avatar/pick.jpg");
        assertEquals("cc.nativecb.onFileUpload('" + Uri.fromFile(uploaded) + "')",
                TestApp.awaitScript("cc.nativecb.onFileUpload", 5000));
        BufferedImage image = ImageIO.read(uploaded);
        // Each side is a quarter of the original: 2600 / 4 = 650 and 1300 / 4 = 325, so the aspect
        // ratio stays 2:1.
        assertEquals(650, image.getWidth());
        assertEquals(325, image.getHeight());

        Uri noRow = Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/8");
        // When moveToFirst fails there is no row, and the URI cannot be turned into a file path.
        shadowOf(activity.getContentResolver()).setCursor(noRow, new BaseCursor() {
            @Override public boolean moveToFirst() { return false; }
            @Override public int getColumnIndex(String column) { return -1; }
            @Override public void close() { }
        });
        // The log of evaluated scripts is cleared first, so the empty check below refers only to
        // the row-less pick.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        shadowOf(activity).receiveResult(choose(0, true), Activity.RESULT_OK, new Intent().setData(noRow));
        assertTrue(TestApp.scripts().isEmpty());

        Intent camera = choose(1, true);
        // The camera intent carries an output URI from the app's file provider, and the camera
        // would write its picture there.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.brpoker.star.fileProvider", output.getAuthority());
        // The test writes the JPEG into that URI in place of a camera.
        writeJpeg(activity.getContentResolver().openOutputStream(output));
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // The camera returns no data intent, so the helper has to take the picture from the output
        // URI it gave and upload it as shot.jpg.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("cc.nativecb.onFileUpload('" + Uri.fromFile(new File(storage, "avatar/shot.jpg")) + "')",
                TestApp.awaitScript("cc.nativecb.onFileUpload", 5000));

        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // With storage denied, no pick screen starts; the user gets a toast, and no upload script
        // runs.
        assertNotEquals(Intent.ACTION_PICK, choose(0, false).getAction());
        assertEquals("Please grant the storage permission", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.scripts().isEmpty());
    }
}
