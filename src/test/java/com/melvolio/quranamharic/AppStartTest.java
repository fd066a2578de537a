/*
 * Checks that a cold start reaches a working main screen. It starts the launcher activity offline
 * through AppHost, then asserts on the buttons, the wait dialog and the database. After each test
 * the static database handles are closed so the next test opens its own.
 */
package com.melvolio.quranamharic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.db.DatabaseAccessor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void closeDatabase() {
        // The handles are statics and would otherwise outlive this test's application.
        TestSupport.closeDatabase();
    }

    @Test
    public void appStartsOnTheMainScreenWithItsSixButtonsAndAReadyDatabase() throws Exception {
        MainActivity activity = AppHost.startMainScreen();

        // Each of the six buttons must be visible and have a click listener.
        int[] buttons = {R.id.home_id, R.id.hafezi_id, R.id.bookmark_id, R.id.setting_id,
                R.id.search_id, R.id.share_id};
        for (int id : buttons) {
            View button = activity.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.hasOnClickListeners());
        }
        // A dialog was shown during start-up, so getLatestDialog is not null here.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A sura count of 114 shows that the bundled database was opened and read.
        assertEquals(114, DatabaseAccessor.getSuras().size());
    }
}
