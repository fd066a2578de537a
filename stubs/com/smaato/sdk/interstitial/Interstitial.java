// Stand-in for the Smaato SDK (no registry serves it): it loads no ad and answers that none is available.
package com.smaato.sdk.interstitial;

public final class Interstitial {
    private Interstitial() {}

    public static void loadAd(String adSpaceId, EventListener eventListener) {
        eventListener.onAdFailedToLoad(new InterstitialRequestError(InterstitialError.NO_AD_AVAILABLE));
    }
}
