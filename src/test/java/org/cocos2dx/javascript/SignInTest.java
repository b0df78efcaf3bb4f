package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Process;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The scripts are kept in evaluation order, trimmed, and filtered to those that begin with the
     * callee.
     */
    private static List<String> scripts(String callee) {
        return TestApp.scripts().stream().map(String::trim).filter(s -> s.startsWith(callee)).collect(Collectors.toList());
    }

    /** The code "sent" signs in to "token|phone|success"; a wrong code gives "||Invalid code". */
    @Test
    public void phoneSignInChecksTheSentCode() {
        TestApp.start();
        FirebaseHelper.verifyPhoneNumber("+919876543210");
        TestApp.awaitScript("cc.nativecb.onFirebaseCodeSent", 5000);
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("FirebaseAuthStandIn");
        String text = sms.get(sms.size() - 1).msg;
        String code = text.substring(text.length() - 6);

        // The code 000000 is used unless it is the sent code, in which case 111111 is used, so the
        // guess is always wrong.
        FirebaseHelper.verifyPhoneNumberWithCode(code.equals("000000") ? "111111" : "000000");
        assertEquals("cc.nativecb.onFirebaseSignIn('||Invalid code')", TestApp.awaitScript("cc.nativecb.onFirebaseSignIn", 5000));
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        FirebaseHelper.verifyPhoneNumberWithCode(code);
        String signIn = TestApp.awaitScript("cc.nativecb.onFirebaseSignIn", 5000);
        // The regex wants a non-empty token that contains no | or quote, then the phone number,
        // then success, separated by |.
        assertTrue(signIn, signIn.matches("cc\\.nativecb\\.onFirebaseSignIn\\('[^|']+\\|\\+919876543210\\|success'\\)"));
    }

    /** Only a SUCCESS broadcast is read; its first 6-digit run wins, else the first 4 digits. */
    @Test
    public void smsCodeIsSixDigitsElseFour() {
        TestApp.start();
        SmsHelper.registerSmsReceiver();
        // The messages run in this order: the first is read, the second has status TIMEOUT so its
        // 111111 is ignored, and the third is read.
        int[] status = {CommonStatusCodes.SUCCESS, CommonStatusCodes.TIMEOUT, CommonStatusCodes.SUCCESS};
        String[] text = {"PIN 1234, code 567890", "code 111111", "PIN 2468 ok"};
        for (int i = 0; i < 3; i++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                    .putExtra(SmsRetriever.EXTRA_STATUS, new Status(status[i]))
                    .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text[i]));
        }
        // One idle of the main looper delivers the three broadcasts to the registered receiver.
        TestApp.idleUntil(() -> true, 0);
        // In "PIN 1234, code 567890" the six-digit run beats the earlier four digits; "PIN 2468
        // ok" has no six-digit run, so its first four digits are used.
        assertEquals(Arrays.asList("cc.nativecb.onOtpReceived('567890')", "cc.nativecb.onOtpReceived('2468')"),
                scripts("cc.nativecb.onOtpReceived"));
    }

    /** Without a token login opens the login screen; a cached token goes straight to the profile request. */
    @Test
    public void facebookLoginOpensTheScreenOrAsksForTheProfile() {
        AppActivity activity = TestApp.start();
        // With no current token, login has to open FacebookActivity.
        AccessToken.setCurrentAccessToken(null);
        FacebookHelper.login();
        assertEquals(FacebookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The cached token belongs to user 42 under the configured app id, so login skips the
        // screen and asks for the profile.
        AccessToken.setCurrentAccessToken(new AccessToken("token", FacebookSdk.getApplicationId(), "42",
                null, null, null, null, null, null, null));
        FacebookHelper.login();
        // graph.facebook.com is unreachable here, so the profile answer is empty
        assertEquals("cc.nativecb.onFBLogin('')", TestApp.awaitScript("cc.nativecb.onFBLogin", 20000));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The current token is cleared again, so no later start sees a signed-in user.
        AccessToken.setCurrentAccessToken(null);
    }

    /** Adjust stays off without channel tokens; with them an event key is tracked by its token. */
    @Test
    public void adjustTracksEventKeysFromTheChannelBlock() throws Exception {
        Field tokens = AdjustHelper.class.getDeclaredField("mAdjustTokens");
        tokens.setAccessible(true);
        // mAdjustTokens is a static field set through reflection; resetting it to null makes this
        // start read the tokens again rather than reuse earlier ones.
        tokens.set(null, null);
        TestApp.start();
        // The APK file at this point holds no channel block, so no tokens are found and the SDK
        // stays off.
        assertFalse(AdjustHelper.isSDKEnable());

        byte[] json = "{\"channel\":\"7\",\"AppToken\":\"abcdefghijkl\",\"AddCash\":\"ab12cd\"}".getBytes(StandardCharsets.UTF_8);
        // This is an APK Signing Block followed by an End of Central Directory record. For a JSON
        // of L bytes, the block is 8 + 8 + 4 + L + 8 + 16 = 44 + L bytes and the record is 22, so
        // 66 + L are allocated.
        ByteBuffer apk = ByteBuffer.allocate(66 + json.length).order(ByteOrder.LITTLE_ENDIAN);
        // The block size field, L + 36, counts everything after itself: the pair (8 + 4 + L), the
        // repeated size (8) and the magic (16). The pair length, L + 4, covers the ID and the JSON
        // value.
        apk.putLong(json.length + 36).putLong(json.length + 4).putInt(0x71777777).put(json).putLong(json.length + 36)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // Position is read after the signature, four zero shorts and the zero size, so 60 + L - 16
        // = 44 + L is the central directory offset: the empty central directory starts right after
        // the block, where readers look for it.
        apk.putInt(0x06054b50).putLong(0).putInt(0).putInt(apk.position() - 16).putShort((short) 0);
        File file = tmp.newFile("base.apk");
        Files.write(file.toPath(), apk.array());
        // The application's sourceDir now points at the built file, so the next start reads the
        // channel block from it.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = file.getPath();

        AppActivity activity = TestApp.start();
        AdjustHelper.trackCommonEventByKey("AddCash");
        File queue = new File(activity.getFilesDir(), "AdjustIoPackageQueue");
        try {
            // The Adjust package queue is decoded as ISO-8859-1, which maps each byte to one
            // character, so the ASCII token ab12cd can be searched in the binary file.
            assertTrue(TestApp.idleUntil(() -> queue.exists()
                    && new String(readAll(queue), StandardCharsets.ISO_8859_1).contains("ab12cd"), 20000));
        } finally {
            // The token field is reset in finally, so later tests in this class loader start
            // without channel tokens even if this check fails.
            tokens.set(null, null);
        }
    }

    private static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            // An unreadable or missing queue counts as empty, so the poll above keeps waiting
            // instead of throwing.
            return new byte[0];
        }
    }

    /** Push registration happens in the main process only. */
    @Test
    public void miPushRegistersOnlyInTheMainProcess() {
        AppActivity activity = TestApp.start();
        TestApp.idleUntil(() -> true, 0);
        // In the main process, start leads to a logged successful registration.
        assertTrue(registered());

        ShadowLog.clear();
        // The only running process now has this pid but a :pushservice name, so init sees itself
        // outside the main process.
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.brpoker.star:pushservice", Process.myPid(), null)));
        MiPushHelper.init(activity);
        TestApp.idleUntil(() -> true, 0);
        assertFalse(registered());
    }

    private static boolean registered() {
        // A registration is counted only from a MiPushHelper log message that starts with
        // "register success".
        return ShadowLog.getLogsForTag("MiPushHelper").stream().anyMatch(log -> log.msg.startsWith("register success"));
    }
}
