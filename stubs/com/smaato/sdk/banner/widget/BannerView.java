// Stand-in for the Smaato SDK (no registry serves it): it loads no ad and answers that none is available.
package com.smaato.sdk.banner.widget;

import android.app.Activity;
import android.view.View;

import com.smaato.sdk.banner.ad.BannerAdSize;

public class BannerView extends View {
    private EventListener eventListener;

    public BannerView(Activity activity) {
        super(activity);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Fails at once inside this call with NO_AD_AVAILABLE; the Smaato SDK requests an ad and
     * answers later.
     */
    public void loadAd(String adSpaceId, BannerAdSize bannerAdSize) {
        if (eventListener != null) {
            eventListener.onAdFailedToLoad(this, BannerError.NO_AD_AVAILABLE);
        }
    }

    public void destroy() {
        eventListener = null;
    }

    public interface EventListener {
        default void onAdLoaded(BannerView bannerView) {}

        default void onAdFailedToLoad(BannerView bannerView, BannerError bannerError) {}

        default void onAdImpression(BannerView bannerView) {}

        default void onAdClicked(BannerView bannerView) {}

        default void onAdTTLExpired(BannerView bannerView) {}
    }
}
