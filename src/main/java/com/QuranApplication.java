package com;

import android.app.Application;
import android.content.Context;

import com.melvolio.utils.ad_utils.AdHelper;

/**
 * The application object; getContext() gives it to code that has no activity at hand.
 */
public class QuranApplication extends Application {

    private static QuranApplication instance;

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The ad service is started once per process, here.
        AdHelper.initAdService(this);
    }
}
