/*
 * Registers a per-activity lifecycle callback that waits for that activity's destruction, destroys
 * the banner and then removes itself; every other lifecycle event is ignored.
 */
package com.melvolio.utils.ad_utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.smaato.sdk.banner.widget.BannerView;

/**
 * Releases a banner together with its activity. Activity.registerActivityLifecycleCallbacks
 * exists from API 29 (Q), so BannerAdUtil calls this only there.
 */
public class BannerLifecycle {

    public static void observeLifecycle(final Activity activity, final BannerView bannerView) {
        // The callback is registered on the activity, not the application, so only this activity's
        // events arrive here.
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                bannerView.destroy();
                // Unregistering drops the callback's hold on the activity and the banner once both
                // are finished with.
                activity.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }
}
