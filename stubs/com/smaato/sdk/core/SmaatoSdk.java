// Stand-in for the Smaato SDK (no registry serves it): it loads no ad and answers that none is available.
package com.smaato.sdk.core;

import android.app.Application;

public final class SmaatoSdk {
    private SmaatoSdk() {}

    public static void init(Application application, Config config, String publisherId) {
    }
}
