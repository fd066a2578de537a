/*
 * Static helpers that report whether Google Play services is usable and whether a network
 * connection is active, plus a guarded one-time start of the Smaato ad SDK. The isInitialized flag
 * makes every initAdService call after the first successful one return at once.
 */
package com.melvolio.utils.ad_utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.smaato.sdk.core.Config;
import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.core.log.LogLevel;

public class AdHelper {

    private static boolean isInitialized;


    public static boolean isGooglePlayServiceAvailable(Context context) {
        // Any status other than SUCCESS, including one that an update or user action could
        // resolve, counts as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) ==
                ConnectionResult.SUCCESS;
    }

    public static boolean isDeviceOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable());
    }

    public static void initAdService(Application application) {
        if (isInitialized) {
            return;
        }

        SmaatoSdk.init(application, Config.builder()
                .setHttpsOnly(false)
                .enableLogging(true)
                .setLogLevel(LogLevel.DEBUG)
                .build(), "YOUR_SMAATO_PUBLISHER_ID");

        // The flag is set only after init returns, so an exception thrown by init leaves it false
        // and a later call tries again.
        isInitialized = true;
    }

}
