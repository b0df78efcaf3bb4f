package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The started activity is the context every script-called helper answers through. */
    @Test
    public void startInitsTheHelpersWithTheActivity() {
        AppActivity activity = TestApp.start();
        assertEquals(activity.getString(com.brpoker.star.R.string.app_name), DeviceHelper.getAppName());
        assertNotNull(DeviceHelper.getSimOperator());
        DeviceHelper.changeOrientationH(true);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    /** Without Play services the advertising id lookup still answers the script, with "". */
    @Test
    public void gaidAnswersTheScript() {
        TestApp.start();
        DeviceHelper.getGaid();
        assertEquals("cc.nativecb.onGetGaid('')", TestApp.awaitScript("cc.nativecb.onGetGaid", 5000));
    }
}
