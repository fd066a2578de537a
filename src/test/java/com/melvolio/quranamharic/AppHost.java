package com.melvolio.quranamharic;

import static com.melvolio.quranamharic.TestSupport.setOnline;
import static com.melvolio.quranamharic.TestSupport.waitUntil;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's host: starts it as a device would and prints what the main screen shows.
 * Run with: mvn -B -ntp -q test -Dtest=AppHost
 * Robolectric launches the manifest's launcher activity with the application class; the
 * host lets the start-up work finish (the "Please wait" dialog gone) and does no more.
 * The device is offline: the outside hosts (the store's version page, audio) can't be reached here.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** Creates, starts and resumes the launcher activity, then lets its start-up tasks finish. */
    static MainActivity startMainScreen() throws Exception {
        setOnline(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog wait = ShadowDialog.getLatestDialog();
        waitUntil(() -> wait == null || !wait.isShowing());
        return activity;
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = startMainScreen();
        System.out.println("== " + activity.getString(R.string.app_name) + ": main screen ==");
        print(activity.getWindow().getDecorView(), activity);
    }

    private static void print(View view, MainActivity activity) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(view.getClass().getSimpleName() + " "
                    + activity.getResources().getResourceEntryName(view.getId())
                    + (view.hasOnClickListeners() ? " (tap)" : "") + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
