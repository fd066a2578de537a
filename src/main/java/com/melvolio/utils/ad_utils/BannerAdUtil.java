/*
 * Adds a Smaato banner to a RelativeLayout container found by id, either in the activity or
 * beneath a given parent view, and loads an ad into it. The two overloads without an id pass the
 * default adRelativeLayout id to the two that take one. Every public entry point returns at once
 * when isAdPurchased is set. The banner is added GONE and made visible only when an ad loads, so a
 * failed load leaves no empty space, and any exception while finding the container or building the
 * banner is swallowed, leaving no ad.
 */
package com.melvolio.utils.ad_utils;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;
import com.melvolio.quranamharic.R;

public class BannerAdUtil {

    private static final String TAG = "BannerAd";
    /**
     * A shared, mutable flag checked at the start of each public method. Setting it stops new
     * banners from being added but leaves banners already on screen untouched.
     */
    public static boolean isAdPurchased = false;
    /**
     * Read on each load, so changing it affects only later loads.
     */
    public static String BANNER_AD_ID = "YOUR_BANNER_AD_SPACE_ID";


    public static void showBannerAd(final Activity activity) {
        if (isAdPurchased){
            return;
        }
        // Looks up the default container id in the activity's own view hierarchy.
        showBannerAd(activity, R.id.adRelativeLayout);
    }

    public static void showBannerAd(final Activity activity, View parent) {
        if (isAdPurchased){
            return;
        }
        // Same default id, but searched beneath parent rather than in the activity.
        showBannerAd(activity, parent, R.id.adRelativeLayout);
    }

    public static void showBannerAd(final Activity activity, int viewRes) {
        if (isAdPurchased){
            return;
        }
        // A missing container makes addView fail on null, and a view of another type fails the
        // RelativeLayout cast; either way the catch below leaves the screen without a banner.
        try {
            Log.d(TAG, "onAd");
            BannerView mAdView = initBannerAd(activity, viewRes);
            // The banner starts hidden (GONE) and is shown once its ad has loaded.
            mAdView.setVisibility(View.GONE);
            loadBannerAd(mAdView);
        } catch (Exception ignored) {
        }
    }

    public static void showBannerAd(final Activity activity, View parent, int viewRes) {
        if (isAdPurchased){
            return;
        }
        try {
            Log.d(TAG, "onAd");
            BannerView mAdView = initBannerAd(activity, parent, viewRes);
            mAdView.setVisibility(View.GONE);
            loadBannerAd(mAdView);
        } catch (Exception ignored) {
        }
    }

    private static BannerView initBannerAd(final Activity activity, int viewRes) {
        RelativeLayout bannerContainer = activity.findViewById(viewRes);
        return getAdView(activity, bannerContainer);
    }

    private static BannerView initBannerAd(final Activity activity, View parent, int viewRes) {
        RelativeLayout bannerContainer = parent.findViewById(viewRes);
        return getAdView(activity, bannerContainer);
    }

    private static BannerView getAdView(Activity activity, RelativeLayout viewBanner) {
        BannerView mAdView = new BannerView(activity);
        // The banner spans the container's full width, with its height wrapped to the ad's
        // content.
        mAdView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        viewBanner.addView(mAdView);

        // observeLifecycle is called only on API 29 (Q) and later; if it throws, the trace is
        // printed and the banner is still returned and loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                BannerLifecycle.observeLifecycle(activity, mAdView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mAdView;
    }

    private static void loadBannerAd(BannerView adView) {
        // The listener is set before loadAd so this load's callbacks reach it. A loaded banner is
        // shown; each callback logs and then defers to the interface default.
        adView.setEventListener(new BannerView.EventListener() {
            @Override
            public void onAdLoaded(BannerView bannerView) {
                Log.d(TAG, "onAdLoaded");
                bannerView.setVisibility(View.VISIBLE);
                BannerView.EventListener.super.onAdLoaded(bannerView);
            }

            @Override
            public void onAdFailedToLoad(BannerView bannerView, BannerError bannerError) {
                Log.d(TAG, "onAdFailedToLoad: " + bannerError.toString());
                BannerView.EventListener.super.onAdFailedToLoad(bannerView, bannerError);
            }

            @Override
            public void onAdImpression(BannerView bannerView) {
                Log.d(TAG, "onAdImpression: ");
                BannerView.EventListener.super.onAdImpression(bannerView);
            }

            @Override
            public void onAdClicked(BannerView bannerView) {
                Log.d(TAG, "onAdClicked: ");
                BannerView.EventListener.super.onAdClicked(bannerView);
            }

            @Override
            public void onAdTTLExpired(BannerView bannerView) {
                Log.d(TAG, "onAdTTLExpired: ");
                BannerView.EventListener.super.onAdTTLExpired(bannerView);
            }
        });

        // Requests the 320x50 size for the id in BANNER_AD_ID; on failure the view simply stays
        // GONE.
        adView.loadAd(BANNER_AD_ID, BannerAdSize.XX_LARGE_320x50);
    }
}
