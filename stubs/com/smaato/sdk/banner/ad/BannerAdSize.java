// Stand-in for the Smaato SDK (no registry serves it): it loads no ad and answers that none is available.
package com.smaato.sdk.banner.ad;

public enum BannerAdSize {
    XX_LARGE_320x50
}
