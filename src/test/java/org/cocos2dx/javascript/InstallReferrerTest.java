/*
 * Checks that the app reads the Play store's install referrer once and keeps it. The test
 * registers the store package with its referrer service in Robolectric's package manager and
 * routes the bind intent to a local binder that counts its calls. It then starts the app twice and
 * checks three things: the referrer reaches DeviceHelper, the connection is unbound afterwards,
 * and the second start makes no further call.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    /**
     * The start asks the Play store's referrer service and stores the referrer; a later
     * start, with one stored, does not ask again.
     */
    @Test
    public void startStoresReferrerOnce() {
        // The store package is registered with the referrer service listed in its services, so the
        // package manager can resolve the component the app binds to.
        Application app = RuntimeEnvironment.getApplication();
        String store = "com.android.vending";
        ComponentName cn = new ComponentName(store, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo info = new PackageInfo();
        info.packageName = store;
        info.versionCode = 80837300;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = store;
        ServiceInfo service = new ServiceInfo();
        service.packageName = store;
        service.name = cn.getClassName();
        service.applicationInfo = info.applicationInfo;
        info.services = new ServiceInfo[]{service};
        shadowOf(app.getPackageManager()).installPackage(info);
        // A one-element array lets the anonymous binder below raise a counter that the test reads
        // afterwards.
        int[] calls = {0};
        IGetInstallReferrerService.Stub playStore = new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                // Every request is counted and gets the same bundle, so the stored value and the
                // call count are both known in advance.
                calls[0]++;
                Bundle answer = new Bundle();
                answer.putString("install_referrer", "utm_source=t4&utm_medium=test");
                return answer;
            }
        };
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(cn);
        // A bindService call with exactly this action and component is connected to the counting
        // binder instead of a real service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, cn, playStore);
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on a device

        TestApp.start();
        // The main looper is run until the referrer arrives or 2000 ms pass, because the answer
        // arrives through a service connection rather than during start.
        assertTrue(TestApp.idleUntil(() -> DeviceHelper.getGpInstallReferrer() != null, 2000));
        assertEquals("utm_source=t4&utm_medium=test", DeviceHelper.getGpInstallReferrer());
        // Exactly one unbound connection shows that the app unbinds after it reads the answer.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        // On this second start a referrer is already stored, so the idle below only flushes posted
        // work, and the count must still be 1.
        TestApp.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls[0]);
    }
}
