/*
 * Keeps at most one loaded Smaato interstitial in a static field and shows it on request.
 * loadInterstitialAd shows the cached ad when one exists and show is true; otherwise it requests a
 * new ad and shows it on arrival if show is true. The listener clears the cache when the ad opens,
 * fails, errors, closes or expires, and closing also preloads the next ad without showing it.
 * isIAdShowing records whether an ad is on screen, and isAdPurchased stops both loading and
 * showing.
 */
package com.melvolio.utils.ad_utils;

import android.app.Activity;
import android.util.Log;

import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;

public class InterstitialAdUtil {
    private static final String TAG = "InterstitialAd";
    public static boolean isIAdShowing = false;
    public static boolean isAdPurchased = false;
    public static String INTERSTITIAL_AD_ID = "YOUR_INTERSTITIAL_AD_SPACE_ID";

    /**
     * Null both when no ad exists and while a request is in flight, so a second call made during
     * loading sends another request.
     */
    private static InterstitialAd mInterstitial = null;

    private static void showInterstitialAd(Activity activity) {
        Log.d(TAG, "showInterstitialAd: called");
        if (isAdPurchased) {
            return;
        }
        if (mInterstitial != null) {
            // This only shows an ad already cached and never requests one, so with nothing cached
            // the call does nothing.
            mInterstitial.showAd(activity);
        }
    }

    public static void loadInterstitialAd(final Activity activity, final boolean show) {
        if (isAdPurchased) {
            return;
        }
        // Without Google Play services available, no ad is requested or shown at all.
        if (!AdHelper.isGooglePlayServiceAvailable(activity)) {
            return;
        }
        // Reuses the cached ad instead of requesting another; when show is false this call changes
        // nothing.
        if (mInterstitial != null) {
            if (show)
                showInterstitialAd(activity);
            return;
        }

        try {
            Interstitial.loadAd(INTERSTITIAL_AD_ID, new EventListener() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    Log.d(TAG, "onAdLoaded: called");
                    // The ad is cached before showInterstitialAd runs because that method reads
                    // only the field; onAdOpened clears it again.
                    mInterstitial = interstitialAd;
                    if (show)
                        showInterstitialAd(activity);
                }

                @Override
                public void onAdFailedToLoad(InterstitialRequestError e) {
                    mInterstitial = null;
                    isIAdShowing = false;
                    Log.d(TAG, "onAdFailedToLoad: called " + e.getInterstitialError());
                }

                @Override
                public void onAdError(InterstitialAd interstitialAd, InterstitialError e) {
                    mInterstitial = null;
                    isIAdShowing = false;
                    Log.d(TAG, "onAdFailedToLoad: called " + e);
                }

                @Override
                public void onAdOpened(InterstitialAd interstitialAd) {
                    // Clearing the field on open means a later show call cannot display the same
                    // ad a second time.
                    mInterstitial = null;
                    isIAdShowing = true;
                    Log.d(TAG, "onAdOpened: called");
                }

                @Override
                public void onAdClosed(InterstitialAd interstitialAd) {
                    mInterstitial = null;
                    isIAdShowing = false;
                    Log.d(TAG, "onAdClosed: called");
                    // Preloads a replacement for the same activity with show false, so a later
                    // call with show true can display it without waiting.
                    loadInterstitialAd(activity, false);
                }

                @Override
                public void onAdClicked(InterstitialAd interstitialAd) {
                    Log.d(TAG, "onAdClicked: called");
                }

                @Override
                public void onAdImpression(InterstitialAd interstitialAd) {
                    Log.d(TAG, "onAdImpression: called");
                }

                @Override
                public void onAdTTLExpired(InterstitialAd interstitialAd) {
                    Log.d(TAG, "onAdTTLExpired: called");
                    // An expired ad can no longer be shown, so the next call requests a fresh one.
                    mInterstitial = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // When loadAd throws, nothing is cached, so the next call makes a fresh attempt.
            isIAdShowing = false;
        }
    }

    /**
     * True only between a successful load and the ad opening, erroring or expiring.
     */
    public static boolean isAdLoaded() {
        return mInterstitial != null;
    }
}
