/*
 * Exercises the static DeviceHelper calls the game's script makes, each on an activity from
 * TestApp.start. Each test arranges Robolectric shadows or files, then checks the value returned,
 * the intent or dialog started, or the script string sent back. apk writes a minimal APK-shaped
 * file whose signing block can carry channel JSON, and the test points the app's sourceDir at it.
 * PostingWebView replaces WebView.postUrl so a posted page can be checked, and yearsAgo builds the
 * expected date text for the calendar test.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.*;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.belnoza.BelnoZaWebViewActivity;
import com.brpoker.star.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelperTest {

    /** The device id is a SHA-1 in upper-case hex, the same on every call. */
    @Test
    public void deviceIdIsStableSha1() {
        TestApp.start();
        String id = DeviceHelper.getDeviceId();
        // Forty upper-case hex digits is the length of a 160-bit digest, and a second call returns
        // the same text, so nothing random enters the id within a run.
        assertTrue(id, id.matches("[0-9A-F]{40}"));
        assertEquals(id, DeviceHelper.getDeviceId());
    }

    /** The channel JSON in the APK signing block, 12 when the APK has none. */
    @Test
    public void channelFromSigningBlock() throws Exception {
        AppActivity activity = TestApp.start();
        // sourceDir is replaced with the written file, so getChannel reads the test's bytes
        // instead of the installed package.
        activity.getApplicationInfo().sourceDir = apk(activity, null);
        assertEquals(12, DeviceHelper.getChannel());
        activity.getApplicationInfo().sourceDir = apk(activity, "{\"channel\":\"7\",\"k\":\"v\"}");
        assertEquals(7, DeviceHelper.getChannel());
    }

    /** An empty zip whose signing block holds a signature pair, then the channel pair if given. */
    private static String apk(Context ctx, String json) throws Exception {
        // Worked sizes: without json, pairs is 16 and the buffer is 8 + 16 + 24 + 22 = 70 bytes;
        // with the 23-byte channel json, pairs is 16 + 12 + 23 = 51 and the buffer is 105 bytes.
        byte[] value = json == null ? new byte[0] : json.getBytes("UTF-8");
        int pairs = 16 + (json == null ? 0 : 12 + value.length);
        ByteBuffer b = ByteBuffer.allocate(8 + pairs + 24 + 22).order(ByteOrder.LITTLE_ENDIAN);
        // The leading size counts the pairs plus the 24-byte trailer; the first pair is an 8-byte
        // length followed by a 4-byte id and a 4-byte value, 16 bytes in all.
        b.putLong(pairs + 24).putLong(8).putInt(0x7109871a).putInt(1);
        if (json != null) {
            // A pair's length covers its 4-byte id plus the value, here 4 + 23 = 27 for the
            // channel json, making the pair 35 bytes.
            b.putLong(4 + value.length).putInt(0x71777777).put(value);
        }
        // The trailer repeats the size and ends in the 16-byte ASCII magic, so the block can be
        // found by reading backwards from its end.
        b.putLong(pairs + 24).put("APK Sig Block 42".getBytes("US-ASCII"));
        // The block ends exactly where the end record says the central directory starts: 8 + 51 +
        // 24 = 83 with the channel json, 48 without.
        int centralDir = b.position();
        // A 22-byte end record with no entries and an empty comment; its offset field is what
        // points back at the block.
        b.putInt(0x06054b50).putInt(0).putInt(0).putInt(0).putInt(centralDir).putShort((short) 0);
        // Putting the pairs size in the name gives the two calls separate files, base16.apk and
        // base51.apk.
        File file = new File(ctx.getCacheDir(), "base" + pairs + ".apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file.getPath();
    }

    /** India needs an Indian code (404/405/406) on both the SIM and the network; no SIM when absent. */
    @Test
    public void simIndiaNeedsBothOperators() {
        AppActivity activity = TestApp.start();
        ShadowTelephonyManager tm = shadowOf(activity.getSystemService(TelephonyManager.class));
        // Each row is SIM operator, network operator and expected result; an Indian SIM on a
        // foreign network, the reverse, and an empty side all give false.
        String[][] cases = {{"40410", "40586", "true"}, {"40610", "31026", "false"},
                {"31026", "40410", "false"}, {"", "40410", "false"}, {"40410", "", "false"}};
        for (String[] c : cases) {
            tm.setSimOperator(c[0]);
            tm.setNetworkOperator(c[1]);
            assertEquals(c[0] + "/" + c[1], Boolean.parseBoolean(c[2]), DeviceHelper.isSimIndia());
        }
        tm.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(DeviceHelper.hasSimCard());
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        assertTrue(DeviceHelper.hasSimCard());
    }

    /** Root by test keys, installed apps, and the clipboard, toast and vibrator actions. */
    @Test
    public void environmentAndSmallActions() {
        AppActivity activity = TestApp.start();
        // Build tags alone are varied here: release-keys reads as not rooted, test-keys as rooted.
        ShadowBuild.setTags("release-keys");
        assertFalse(DeviceHelper.isRoot());
        ShadowBuild.setTags("test-keys");
        assertTrue(DeviceHelper.isRoot());
        assertFalse(DeviceHelper.isAppInstalled("com.whatsapp"));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        // isAppInstalled turns true once the package manager knows the package.
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertTrue(DeviceHelper.isAppInstalled("com.whatsapp"));
        // An action that no activity handles has no preferred application.
        assertFalse(DeviceHelper.hasPreferredApplication(new Intent("com.brpoker.star.NONE")));

        DeviceHelper.copy("code 42");
        DeviceHelper.showText("saved");
        DeviceHelper.vibrate();
        // Idling runs whatever the three actions posted to the main thread before their effects
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        assertTrue(vibrator.isVibrating());
        assertEquals(1000, vibrator.getMilliseconds());
    }

    /** The full chooser, and the chooser limited to the named packages' share targets. */
    @Test
    public void shareTextChoosers() throws Exception {
        AppActivity activity = TestApp.start();
        // Each package gets an activity accepting SEND of text/plain, so all three are share
        // targets.
        for (String pkg : new String[]{"com.whatsapp", "com.facebook.orca", "org.telegram.messenger"}) {
            ComponentName cn = new ComponentName(pkg, pkg + ".Share");
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(cn);
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(cn,
                    new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        }
        // A null package filter gives an untargeted SEND wrapped in a chooser titled with the
        // first argument.
        DeviceHelper.shareText("Invite", "join me", null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Invite", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("join me", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getComponent());

        // The filter names two of the three packages: in this setup the match registered last
        // becomes the chooser's main intent and the other its only initial intent, while the
        // unnamed third package is left out.
        DeviceHelper.shareText("Invite", "join me", "whatsapp|telegram");
        chooser = shadowOf(activity).getNextStartedActivity();
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.telegram.messenger", send.getComponent().getPackageName());
        assertEquals("join me", send.getStringExtra(Intent.EXTRA_TEXT));
        Object[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        assertEquals("com.whatsapp", ((Intent) others[0]).getComponent().getPackageName());
        assertEquals("join me", ((Intent) others[0]).getStringExtra(Intent.EXTRA_TEXT));

        // When no installed package matches, a chooser is still started and the text still reaches
        // its SEND intent.
        DeviceHelper.shareText("Invite", "Join my table", "com.nothere.a|com.nothere.b");
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join my table", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Records what the page posts (Robolectric's WebView keeps only loaded urls). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Both fields stay null until the page posts, so a page that only loads urls leaves them
         * unset.
         */
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            postedData = data;
        }
    }

    /** openURL opens the web page with its extras; GET loads the url, POST posts the params. */
    @Test
    @Config(shadows = PostingWebView.class)
    public void openUrlGetAndPost() {
        TestApp.start();
        DeviceHelper.openURL("http://127.0.0.1/help", "Help");
        // The page opened by openURL shows the given title and, without a method, loads the url as
        // a GET.
        BelnoZaWebViewActivity page = TestApp.launchNext(BelnoZaWebViewActivity.class);
        assertEquals("Help", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://127.0.0.1/help", shadowOf(page.webView).getLastLoadedUrl());

        // With "post", the parameter string becomes the POST body and no url is loaded.
        DeviceHelper.openURL("http://127.0.0.1/pay", "Pay", "post", "a=1&b=2");
        page = TestApp.launchNext(BelnoZaWebViewActivity.class);
        PostingWebView web = Shadow.extract(page.webView);
        assertEquals("Pay", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://127.0.0.1/pay", web.postedUrl);
        assertEquals("a=1&b=2", new String(web.postedData));
        assertNull(web.getLastLoadedUrl());
    }

    /** The picker spans 60 to 18 years ago, opens at the latest date and answers dd/MM/yyyy. */
    @Test
    public void showCalendarPicksDate() {
        TestApp.start();
        // The arguments are the youngest and oldest age in years, as strings; idling lets the
        // posted dialog appear.
        DeviceHelper.showCalendar("18", "60");
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        // The latest date is 18 years back and the earliest 60 years back, both on today's month
        // and day, and the picker opens at the latest.
        assertEquals(yearsAgo(18), format.format(new Date(picker.getMaxDate())));
        assertEquals(yearsAgo(60), format.format(new Date(picker.getMinDate())));
        assertEquals(yearsAgo(18), format.format(new GregorianCalendar(picker.getYear(),
                picker.getMonth(), picker.getDayOfMonth()).getTime()));
        // Picking 5 March 30 years back, inside the range, answers 05/03/<year>: Calendar.MARCH is
        // month index 2 and is sent as 03, with the day zero-padded.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 30;
        picker.updateDate(year, Calendar.MARCH, 5);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals("cc.nativecb.onPickDate('05/03/" + year + "')",
                TestApp.awaitScript("cc.nativecb.onPickDate", 2000));
    }

    private static String yearsAgo(int years) {
        Calendar c = Calendar.getInstance();
        // Keeps today's month and day, lowers the year by the given count, and formats the date
        // the way the script's answer is formatted.
        c.set(c.get(Calendar.YEAR) - years, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c.getTime());
    }

    /** installApk hands the installer a FileProvider uri; the store link fails without the store. */
    @Test
    public void installApkAndStoreLink() throws Exception {
        AppActivity activity = TestApp.start();
        // The file sits in the cache dir, which the provider exposes under the cache path seen in
        // the expected uri.
        File apk = new File(activity.getCacheDir(), "update.apk");
        apk.createNewFile();
        DeviceHelper.installApk(apk.getPath());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.brpoker.star.fileProvider/cache/update.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The grant flag gives the installer read access to the content uri.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // With no app to handle the market link, gotoGooglePlay returns false and nothing is
        // started.
        assertFalse(DeviceHelper.gotoGooglePlay(activity, "market://details?id=com.brpoker.star"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
