package com.melvolio.quranamharic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.db.DatabaseAccessor;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Helpers the test classes share. */
final class TestSupport {

    /** DatabaseAccessor keeps its handles in statics, which outlive Robolectric's per-test app. */
    static void closeDatabase() {
        if (DatabaseAccessor.myDbHelper != null) {
            DatabaseAccessor.myDbHelper.close();
        }
        DatabaseAccessor.myDbHelper = null;
        DatabaseAccessor.rdb = null;
        DatabaseAccessor.wdb = null;
    }

    /** Storage permissions granted as a user would. */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while background tasks (loads, downloads, players) work, up to 10 s. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the list shows rows (the screens load on an AsyncTask). */
    static ListView awaitRows(Activity activity, int listId, int rows) throws Exception {
        ListView list = activity.findViewById(listId);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** The row as the list shows it, after the screen's background load. */
    static View row(Activity activity, int listId, int position) throws Exception {
        ListView list = activity.findViewById(listId);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        layOut(list);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull(row);
        return row;
    }

    /** Measures and lays the list out on a 1080 x 4000 screen, as a frame would. */
    static void layOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** The drawable resource an icon was set from, by setImageResource or a decoded bitmap. */
    static int iconOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        int id = shadowOf(drawable).getCreatedFromResId();
        if (id <= 0 && drawable instanceof BitmapDrawable) {
            id = shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId();
        }
        return id;
    }

    /** The activity the screen started, checked to be of the expected class. */
    static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens a sura's verse list as the sura list does, and waits for its rows and menu. */
    static VersesListActivity2 openSura(int sura) throws Exception {
        DatabaseAccessor.initDB(RuntimeEnvironment.getApplication()); // as the sura list has done
        HomeSuraListActivity.suraId = sura;
        VersesListActivity2.menu_2 = null;
        VersesListActivity2 activity = Robolectric.buildActivity(VersesListActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), VersesListActivity2.class)
                        .putExtra("sura_no", String.valueOf(sura))).setup().get();
        waitUntil(() -> ((ListView) activity.findViewById(R.id.list_view)).getCount() > 0
                && VersesListActivity2.menu_2 != null);
        return activity;
    }
}
