/*
 * Drives the word search through its three ways in and checks what the user sees: the search
 * screen's word field and list, the IME search action, and the word list on the sura list screen.
 * Each path ends by finding the started results-screen intent, checking the chosen word in the
 * static Constants.KEY_SEARCH, and opening AmharicSearchDetailsActivity through openResults. The
 * results screen is judged by its title text and spans and by its verse list's adapter. setUp must
 * run first, because it makes background loads synchronous so that idle() alone brings their
 * results to the views.
 */
package com.melvolio.quranamharic;

import static com.melvolio.quranamharic.TestSupport.idle;
import static com.melvolio.quranamharic.TestSupport.setOnline;
import static com.melvolio.quranamharic.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.necessary.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Word search: the search screen, the results screen and the word list on the sura screen (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Before
    public void setUp() {
        // Background loads run at once on the calling thread; their results arrive on idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Offline, so the main screen's version check reaches no server.
        setOnline(false);
    }

    @After
    public void closeDatabase() {
        TestSupport.closeDatabase();
    }

    /**
     * Scans the adapter in order and returns the first position whose item equals word, or -1,
     * which the caller asserts against; word.equals keeps a null item from throwing, but word
     * itself must not be null.
     */
    private static int indexOf(ListView list, String word) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (word.equals(adapter.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * setup() runs create, start and resume; the load has already run on the calling thread, but
     * idle() is still needed so that its posted result reaches the views before the test reads
     * them.
     */
    private static ActivityController<AmharicSearchDetailsActivity> openResults(Intent intent) {
        ActivityController<AmharicSearchDetailsActivity> controller =
                Robolectric.buildActivity(AmharicSearchDetailsActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static CharSequence title(Activity results) {
        return ((TextView) results.findViewById(R.id.titleView)).getText();
    }

    /** Spans of the given type that cover the first occurrence of part in the text. */
    private static <T> T[] spansOver(CharSequence text, String part, Class<T> type) {
        // Asserts before querying, so a missing part fails with a message instead of querying from
        // -1; in "In 5 places 'mankind' word is found", "mankind" covers 13 to 20. The cast throws
        // if the text carries no spans.
        int start = text.toString().indexOf(part);
        assertTrue(part + " in " + text, start >= 0);
        return ((Spanned) text).getSpans(start, start + part.length(), type);
    }

    @Test
    public void searchingAWordThatOccursListsItsVersesWithTheWordMarked() throws Exception {
        MainActivity main = AppHost.startMainScreen();
        // Robolectric only records this start, so the test builds the search screen itself from
        // the recorded intent.
        main.findViewById(R.id.search_id).performClick();
        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class,
                started(main, SearchListActivity.class)).setup().get();

        ((EditText) search.findViewById(R.id.autoCompleteView)).setText("mank");
        ListView words = (ListView) search.findViewById(R.id.searchListView);
        assertEquals(1, words.getAdapter().getCount());
        assertEquals("mankind", words.getAdapter().getItem(0));
        // Fires the list's item-click listener for position 0 without a row view.
        words.performItemClick(null, 0, 0);
        Intent intent = started(search, AmharicSearchDetailsActivity.class);
        // KEY_SEARCH is static, so it holds whatever the last click wrote and carries over into
        // later tests.
        assertEquals("mankind", Constants.KEY_SEARCH);

        AmharicSearchDetailsActivity results = openResults(intent).get();
        CharSequence title = title(results);
        assertEquals("In 5 places 'mankind' word is found", title.toString());
        assertEquals(Color.RED, spansOver(title, "mankind", ForegroundColorSpan.class)[0].getForegroundColor());

        ListView rows = (ListView) results.findViewById(R.id.listView);
        assertEquals(5, rows.getAdapter().getCount());
        // Builds the second row directly from the adapter, without laying the list out; that row
        // is An-Nas verse 2.
        View row = rows.getAdapter().getView(1, null, rows);
        CharSequence verse = ((TextView) row.findViewById(R.id.view_verses_others)).getText();
        assertEquals("the King of mankind,", verse.toString());
        assertEquals(Color.RED, spansOver(verse, "mankind", ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals("(An-Nas - 2)", ((TextView) row.findViewById(R.id.suraView)).getText().toString());
    }

    @Test
    public void searchingAWordThatOccursNowhereShowsNoRowsAndZeroAlsoAfterComingBack() {
        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class).setup().get();
        EditText field = (EditText) search.findViewById(R.id.autoCompleteView);
        field.setText("zebra");
        assertEquals(0, ((ListView) search.findViewById(R.id.searchListView)).getAdapter().getCount());
        // Submits the typed word from the keyboard even though no word matches it.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = started(search, AmharicSearchDetailsActivity.class);
        assertEquals("zebra", Constants.KEY_SEARCH);

        ActivityController<AmharicSearchDetailsActivity> controller = openResults(intent);
        // Visit 0 checks the first load; each later visit follows a full pause-to-resume cycle and
        // idle(), so any reload has been delivered.
        for (int visit = 0; visit < 3; visit++) {
            CharSequence title = title(controller.get());
            assertEquals("In 0 places 'zebra' word is found", title.toString());
            // The key and the count are each marked once, however often the screen reloads.
            assertEquals(1, spansOver(title, "zebra", RelativeSizeSpan.class).length);
            // Exactly two size spans over the whole title shows that spans from an earlier load
            // have not stacked up.
            assertEquals(2, ((Spanned) title).getSpans(0, title.length(), RelativeSizeSpan.class).length);
            assertEquals(0, ((ListView) controller.get().findViewById(R.id.listView)).getAdapter().getCount());
            controller.pause().stop().restart().start().resume();
            idle();
        }
    }

    @Test
    public void aWordFromTheSuraScreensWordListOpensItsResults() {
        HomeSuraListActivity home = Robolectric.buildActivity(HomeSuraListActivity.class).setup().get();
        idle();
        // The click switches the screen to its word list, and idle() lets that list's load reach
        // the adapter.
        home.findViewById(R.id.modeView).performClick();
        idle();
        ListView words = (ListView) home.findViewById(R.id.searchListView);
        // Found by value, so the test depends only on "darkness" being present and not on its
        // position.
        int position = indexOf(words, "darkness");
        assertTrue(position >= 0);
        words.performItemClick(null, position, 0);
        Intent intent = started(home, AmharicSearchDetailsActivity.class);
        assertEquals("darkness", Constants.KEY_SEARCH);

        AmharicSearchDetailsActivity results = openResults(intent).get();
        // The title keeps "places" whatever the count, as here with 1.
        assertEquals("In 1 places 'darkness' word is found", title(results).toString());
        assertEquals(1, ((ListView) results.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
