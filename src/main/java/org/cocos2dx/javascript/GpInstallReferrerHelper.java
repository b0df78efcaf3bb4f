/*
 * Reads the Google Play install referrer once and saves it through DeviceHelper so later calls
 * skip the query. startConnect connects asynchronously. When setup finishes, it reads the referrer
 * on success, logs the result code otherwise, and closes the client. If the service disconnects
 * first, it closes the client and starts over through startConnect, whose stored-value check stops
 * the retries once a referrer exists.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class GpInstallReferrerHelper {

    public static final String TAG = GpInstallReferrerHelper.class.getSimpleName();

    //启动链接
    public static void startConnect(final Context context) {

        // Skip if the install referrer has already been stored
        if (null != DeviceHelper.getGpInstallReferrer(context)) {
            return;
        }

        try {

            // A new client is built on each call, and the listener closes it in both callbacks.
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    // Codes not listed here fall through without a log and still reach
                    // endConnection.
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            Log.d(TAG, "onInstallReferrerSetupFinished OK");
                            try {
                                ReferrerDetails response = referrerClient.getInstallReferrer();
                                if (response != null) {
                                    String referrer = response.getInstallReferrer();
                                    // Both timestamps are in seconds since the epoch and are only
                                    // logged, not stored.
                                    long clickTime = response.getReferrerClickTimestampSeconds();
                                    long appTime = response.getInstallBeginTimestampSeconds();
                                    boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
                                    // Storing the referrer makes the check at the top of
                                    // startConnect return early on later calls.
                                    DeviceHelper.setGpInstallReferrer(context, referrer);
                                    Log.d(TAG, referrer + "------>" + clickTime + "---------->" + appTime + "---------->" + instantExperienceLaunched);
                                }
                            } catch (RemoteException e) {
                                // A remote failure leaves nothing stored, so the next startConnect
                                // queries again.
                                e.printStackTrace();
                            }
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            Log.d(TAG, "onInstallReferrerSetupFinished FEATURE_NOT_SUPPORTED");
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            Log.d(TAG, "onInstallReferrerSetupFinished SERVICE_UNAVAILABLE");
                            break;
                    }
                    // The connection is closed whatever the response.
                    referrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    // Ends the lost connection and reconnects. The call returns early if the
                    // referrer was already stored.
                    referrerClient.endConnection();
                    startConnect(context);
                }
            });
        } catch (Exception ex) {
            // Failures while building or connecting are only logged. Nothing is stored, so a later
            // call tries again.
            Log.w(TAG, ex.getMessage());
        }

    }
}
