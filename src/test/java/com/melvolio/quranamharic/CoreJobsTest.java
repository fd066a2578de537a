/*
 * Robolectric tests that drive the verse list, the telwat and para reading screens, search and the
 * bookmark list against the sample database. They check font size menu actions and what they
 * store, swipe navigation with wrap-around, reading-mode text with its image spans, bookmark
 * toggling and share intents. setUp clears static fields that outlive a single test, and
 * closeDatabase runs after each test. Statically imported TestSupport helpers open screens and
 * wait for rows or conditions. The local helpers build touch sequences, count Timer threads,
 * convert sp to pixels and unwrap the share chooser intent.
 */
package com.melvolio.quranamharic;

import static com.melvolio.quranamharic.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.db.DatabaseAccessor;
import com.necessary.Constants;
import com.necessary.MyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Font sizes, swipes, the reading text, bookmarks and sharing, through the screens' own code on
 * the shipped sample database (suras 112 to 114 hold verse ids 6222 to 6236).
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    /**
     * The Robolectric application, used as the Context for intents, preferences and resource
     * lookups by name.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        grantStorage();
        // Tests wait for these static menu fields to become non-null before they click menu items;
        // a value left by an earlier test would let that wait pass before this test's screen has
        // built its menu.
        VersesListActivity2.menu_2 = null;
        SuraDetailsActivity.menu_2 = null;
        ParaDetailsActivity.menu_2 = null;
        // Static flag that persists across tests in the same process, so it is reset here to give
        // every test the same start.
        Constants.isEnableAllplay = false;
    }

    @After
    public void closeDatabase() {
        // Runs after every test, pass or fail, so a database opened by one test does not carry
        // into the next.
        TestSupport.closeDatabase();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void verseListFontSizesChangePersistAndRestore() throws Exception {
        VersesListActivity2 verses = openSura(112);
        // Defaults are 25 sp Arabic, 16 sp translation and 18 sp sura label; in every check here
        // the label stays two above the translation.
        assertSizes(verses, 25, 16, 18);

        // Each increase adds one sp to all three sizes, so two clicks give 25→27, 16→18 and 18→20.
        shadowOf(verses).clickMenuItem(R.id.action_increase_font);
        shadowOf(verses).clickMenuItem(R.id.action_increase_font);
        assertSizes(verses, 27, 18, 20);

        // a sura opened later starts at the stored sizes
        VersesListActivity2 next = openSura(113);
        assertSizes(next, 27, 18, 20);
        // One decrease takes one sp off each: 27→26, 18→17, 20→19.
        shadowOf(next).clickMenuItem(R.id.action_decrease_font);
        assertSizes(next, 26, 17, 19);
        // Restore goes back to the defaults and also rewrites the stored preferences, which the
        // next two lines read with 0 as the fallback so a missing key would fail.
        shadowOf(next).clickMenuItem(R.id.action_restore_font);
        assertSizes(next, 25, 16, 18);
        assertEquals(25, MyUtils.getFontsize(next, Constants.KEY_ARABIC_VERSES_FONT_SIZE, 0));
        assertEquals(16, MyUtils.getFontsize(next, Constants.KEY_VERSES_OTHERS_FONT_SIZE, 0));
    }

    @Test
    public void telwatAndParaFontSizesStopAtTheFloor() throws Exception {
        DatabaseAccessor.initDB(app); // as the screen before them has done
        SuraDetailsActivity telwat = Robolectric.buildActivity(SuraDetailsActivity.class,
                new Intent(app, SuraDetailsActivity.class).putExtra("suraID", 112)).setup().get();
        // Waits for this screen to set its static menu field before sending menu clicks.
        waitUntil(() -> SuraDetailsActivity.menu_2 != null);
        assertReadingSize(telwat, 20);
        // Seven decreases from 20 would reach 13, but the size stops at a floor of 15 sp.
        for (int i = 0; i < 7; i++) {
            shadowOf(telwat).clickMenuItem(R.id.action_decrease_font);
        }
        assertReadingSize(telwat, 15);
        // The floor value is also what gets stored under the telwat key.
        assertEquals(15, MyUtils.getInt(app, Constants.KEY_FONTSIZE_TELWAT));
        // An increase from the floor still works: 15→16.
        shadowOf(telwat).clickMenuItem(R.id.action_increase_font);
        assertReadingSize(telwat, 16);

        // para reading shares the stored telwat size
        ParaDetailsActivity para = Robolectric.buildActivity(ParaDetailsActivity.class,
                new Intent(app, ParaDetailsActivity.class).putExtra("para_id", "30")).setup().get();
        waitUntil(() -> ParaDetailsActivity.menu_2 != null);
        // The para screen opens at 16, the size the telwat screen stored just before.
        assertReadingSize(para, 16);
        shadowOf(para).clickMenuItem(R.id.action_increase_font);
        assertReadingSize(para, 17);
        // Restore returns to 20, the telwat default, not to the size the screen opened with.
        shadowOf(para).clickMenuItem(R.id.action_restore_font);
        assertReadingSize(para, 20);
        // Six decreases from 20 would reach 14 but stop at the 15 sp floor.
        for (int i = 0; i < 6; i++) {
            shadowOf(para).clickMenuItem(R.id.action_decrease_font);
        }
        assertReadingSize(para, 15);
        assertEquals(15, MyUtils.getInt(app, Constants.KEY_FONTSIZE_TELWAT));
    }

    @Test
    public void swipesGoToTheNextAndPreviousSuraAndWrap() throws Exception {
        VersesListActivity2 last = openSura(114);
        // x runs from 300 to 20 with y fixed, a horizontal fling to the left.
        swipe(last, 300, 20, 200, 200); // left: next, 114 wraps to 1
        // The verse list passes the sura number as a String extra, sets the shared static suraId
        // and finishes itself, so only one verse list stays on the stack.
        assertEquals("1", shadowOf(last).getNextStartedActivity().getStringExtra("sura_no"));
        assertEquals(1, HomeSuraListActivity.suraId);
        assertTrue(last.isFinishing());

        VersesListActivity2 middle = openSura(112);
        // A right fling from 112 opens 111; no wrap is involved.
        swipe(middle, 20, 300, 200, 200); // right: previous
        assertEquals("111", shadowOf(middle).getNextStartedActivity().getStringExtra("sura_no"));

        SuraDetailsActivity first = Robolectric.buildActivity(SuraDetailsActivity.class,
                new Intent(app, SuraDetailsActivity.class).putExtra("suraID", 1)).setup().get();
        // The telwat screen restarts itself with an int extra "suraID". Going back from sura 1
        // wraps to 114 and also updates the static suraId.
        swipe(first, 20, 300, 200, 200); // right: previous, 1 wraps to 114
        Intent intent = shadowOf(first).getNextStartedActivity();
        assertEquals(SuraDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(114, intent.getIntExtra("suraID", 0));
        assertEquals(114, HomeSuraListActivity.suraId);

        SuraDetailsActivity telwat = Robolectric.buildActivity(SuraDetailsActivity.class,
                new Intent(app, SuraDetailsActivity.class).putExtra("suraID", 113)).setup().get();
        swipe(telwat, 300, 20, 200, 200); // left: next
        assertEquals(114, shadowOf(telwat).getNextStartedActivity().getIntExtra("suraID", 0));
    }

    @Test
    public void readingModeShowsTheArabicTextWithVerseMarks() throws Exception {
        VersesListActivity2 verses = openSura(112);
        // Clicking the "checked" view switches the verse list to reading mode, which swaps which
        // of the two layouts is visible.
        verses.findViewById(R.id.checked).performClick();
        assertEquals(View.VISIBLE, verses.findViewById(R.id.readingLayout).getVisibility());
        assertEquals(View.GONE, verses.findViewById(R.id.listLayout).getVisibility());

        TextView reading = verses.findViewById(R.id.tvReading);
        Spanned text = (Spanned) reading.getText();
        // Each verse is followed by the placeholder text "[img src=ayat/]", which an ImageSpan
        // then covers.
        assertTrue(text.toString(), text.toString().startsWith("قُلْ هُوَ اللَّهُ أَحَدٌ[img src=ayat/]"));
        ImageSpan[] marks = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(4, marks.length); // one per verse of sura 112
        for (ImageSpan mark : marks) {
            // Each span covers exactly its placeholder. Its bitmap was decoded from the "ayat"
            // drawable, whose id is looked up by name.
            assertEquals("[img src=ayat/]", text.subSequence(text.getSpanStart(mark), text.getSpanEnd(mark)).toString());
            assertEquals(app.getResources().getIdentifier("ayat", "drawable", app.getPackageName()),
                    shadowOf(((BitmapDrawable) mark.getDrawable()).getBitmap()).getCreatedFromResId());
        }
    }

    @Test
    public void bookmarkFromVerseListAndSearchThenListAndRemove() throws Exception {
        VersesListActivity2 verses = openSura(112);
        // The bookmark icon on the first verse row of sura 112.
        ImageView icon = row(verses, R.id.list_view, 0).findViewById(R.id.bookmarkView);
        // The plus icon marks a verse that is not bookmarked; minus marks one that is.
        assertEquals(R.drawable.bookmark_plus, iconOf(icon));
        icon.performClick();
        assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bookmark_minus, iconOf(icon));
        icon.performClick();
        assertEquals("Bookmark Removed", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bookmark_plus, iconOf(icon));
        // Removing a bookmark leaves an empty string under "bookmark" plus the verse id; 6222 is
        // the first verse of sura 112.
        assertEquals("", MyUtils.getString(app, "bookmark6222"));

        // The search screen is built with no intent extras, so the query goes in through this
        // static field.
        Constants.KEY_SEARCH = "begotten";
        AmharicSearchDetailsActivity search = Robolectric.buildActivity(AmharicSearchDetailsActivity.class).setup().get();
        icon = row(search, R.id.listView, 0).findViewById(R.id.bookmarkView);
        icon.performClick();
        assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bookmark_minus, iconOf(icon));

        BookMarkListActivity bookmarks = Robolectric.buildActivity(BookMarkListActivity.class).setup().get();
        // Waits for the single bookmark saved from search to appear as a row.
        ListView list = awaitRows(bookmarks, R.id.list_view, 1);
        View saved = list.getAdapter().getView(0, null, list);
        // The saved row's translation holds the search word, so the bookmark came from the search
        // hit and not from the verse list, where it was removed.
        assertTrue(((TextView) saved.findViewById(R.id.view_verses_others)).getText().toString().contains("begotten"));
        ImageView remove = saved.findViewById(R.id.bookmarkView);
        assertEquals(R.drawable.bookmark_minus, iconOf(remove));
        // From here on, AsyncTasks are queued into this list instead of running, so the test
        // decides when the list reload runs.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        remove.performClick();
        assertEquals("Bookmark Removed", ShadowToast.getTextOfLatestToast());
        // the reload has run but not yet handed its rows over: the shown list still lays out
        background.forEach(Runnable::run);
        // After the reload has run but before its result is delivered, the list is laid out again;
        // it must still lay out its one old row.
        list.requestLayout();
        layOut(list);
        assertEquals(1, list.getChildCount());
        TextView none = bookmarks.findViewById(R.id.no_item_view);
        // The empty view shows once the reload's result reaches the screen.
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("No verses found", none.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void shareAVerseFromTheVerseListBookmarksAndSearch() throws Exception {
        VersesListActivity2 verses = openSura(112);
        // Shares the first verse of sura 112 from the verse list.
        row(verses, R.id.list_view, 0).findViewById(R.id.shareView).performClick();
        String shared = sharedText(verses);
        // Verse-list shares put the Arabic line first, then the sura name and verse number in
        // round brackets.
        assertTrue(shared, shared.startsWith("قُلْ هُوَ اللَّهُ أَحَدٌ\n(Al-Ikhlas - 1)\n"));

        // Stores a bookmark directly, without the UI, using the same key form and the verse id as
        // value; 6236 is the last verse of sura 114.
        MyUtils.putString(app, "bookmark6236", "6236");
        BookMarkListActivity bookmarks = Robolectric.buildActivity(BookMarkListActivity.class).setup().get();
        row(bookmarks, R.id.list_view, 0).findViewById(R.id.shareView).performClick();
        shared = sharedText(bookmarks);
        // Bookmark-list shares put the reference in square brackets with spaces inside.
        assertTrue(shared, shared.startsWith("مِنَ الْجِنَّةِ وَالنَّاسِ\n[ An-Nas - 6 ]\n"));

        Constants.KEY_SEARCH = "begotten";
        AmharicSearchDetailsActivity search = Robolectric.buildActivity(AmharicSearchDetailsActivity.class).setup().get();
        row(search, R.id.listView, 0).findViewById(R.id.shareView).performClick();
        shared = sharedText(search);
        // Search shares put the bracketed reference after a newline and a leading space, with the
        // translation text around it.
        assertTrue(shared, shared.contains("\n [ Al-Ikhlas - 3 ]\n") && shared.contains("begotten"));
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    /** The swipe detector only watches: touches still reach the list, and small moves start nothing. */
    @Test
    public void touchesStillReachTheScreenAndShortOrVerticalMovesDoNotNavigate() throws Exception {
        VersesListActivity2 verses = openSura(112);
        View next = verses.findViewById(R.id.imgNext);
        // Hiding the next arrow first means seeing it visible again proves the list's own touch
        // handler received the touch.
        next.setVisibility(View.GONE);
        // a short drag starting on the first row's translation, inside the list
        ListView list = verses.findViewById(R.id.list_view);
        View translation = list.getChildAt(0).findViewById(R.id.view_verses_others);
        int[] at = new int[2];
        translation.getLocationInWindow(at);
        // Centre of the translation view in window coordinates, so the events sent to the activity
        // land over that view inside the list.
        float x = at[0] + translation.getWidth() / 2f, y = at[1] + translation.getHeight() / 2f;
        // A 20-pixel drag to the left, too short to count as a swipe.
        swipe(verses, x, x - 20, y, y);
        assertEquals(View.VISIBLE, next.getVisibility()); // the list's own touch listener ran
        // Vertical moves of 300 pixels in each direction must not navigate either.
        swipe(verses, 150, 150, 400, 100); // up
        swipe(verses, 150, 150, 100, 400); // down
        assertNull(shadowOf(verses).getNextStartedActivity());
        assertTrue(!verses.isFinishing());
    }

    /** Telwat of every sura but the first and the ninth opens with the bismillah image. */
    @Test
    public void telwatShowsTheBismillahImageExceptForSurasOneAndNine() throws Exception {
        // Opens the database first, as the telwat font test does.
        DatabaseAccessor.initDB(app);
        int bismillah = app.getResources().getIdentifier("bismillah_mine", "drawable", app.getPackageName());
        // Suras 1 and 9 get no image span at all in their reading text.
        for (int sura : new int[] {1, 9}) {
            SuraDetailsActivity none = Robolectric.buildActivity(SuraDetailsActivity.class,
                    new Intent(app, SuraDetailsActivity.class).putExtra("suraID", sura)).setup().get();
            Spanned text = (Spanned) ((TextView) none.findViewById(R.id.tvReading)).getText();
            assertEquals(0, text.getSpans(0, text.length(), ImageSpan.class).length);
        }

        SuraDetailsActivity other = Robolectric.buildActivity(SuraDetailsActivity.class,
                new Intent(app, SuraDetailsActivity.class).putExtra("suraID", 114)).setup().get();
        Spanned text = (Spanned) ((TextView) other.findViewById(R.id.tvReading)).getText();
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        // Sura 114 has exactly one image, placed at offset 0 and decoded from the bismillah_mine
        // drawable.
        assertEquals(1, images.length);
        assertEquals(0, text.getSpanStart(images[0]));
        assertEquals(bismillah, shadowOf(((BitmapDrawable) images[0].getDrawable()).getBitmap()).getCreatedFromResId());
    }

    /** Each touch shows the arrows and replaces the earlier touch's hiding Timer, whose thread ends. */
    @Test
    public void touchesKeepOneArrowHidingTimerRunning() throws Exception {
        // Snapshot of live Timer threads, so only threads started by the touches below are
        // counted.
        Set<Thread> before = timerThreads();
        VersesListActivity2 verses = openSura(112);
        // Five touches would start five timers if none were replaced; the check below allows only
        // one new live thread.
        touch(verses.findViewById(R.id.list_view), 5);
        assertEquals(View.VISIBLE, verses.findViewById(R.id.imgNext).getVisibility());
        assertOneNewTimer(before);

        before = timerThreads();
        SuraDetailsActivity details = Robolectric.buildActivity(SuraDetailsActivity.class,
                new Intent(app, SuraDetailsActivity.class).putExtra("suraID", 113)).setup().get();
        // On the telwat screen the touches go to the reading text, and the previous arrow shows.
        touch(details.findViewById(R.id.tvReading), 5);
        assertEquals(View.VISIBLE, details.findViewById(R.id.imgPrev).getVisibility());
        assertOneNewTimer(before);
    }

    // ---------------------------------------------------------------- helpers

    private static void touch(View view, int times) {
        // Each touch is only an ACTION_DOWN at (10, 10) in the view's own coordinates, with no
        // matching UP.
        for (int i = 0; i < times; i++) {
            long t = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0);
            view.dispatchTouchEvent(down);
            // The event came from MotionEvent's pool, so it is recycled once dispatched.
            down.recycle();
        }
    }

    private static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its thread "Timer-" plus a counter. Counting only live threads
            // lets cancelled timers drop out of the set.
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /** A replaced Timer's thread ends at once; each one's hide is 8 s or more away. */
    private static void assertOneNewTimer(Set<Thread> before) throws Exception {
        // Polls for up to two seconds so replaced timers' threads have time to end.
        long end = System.currentTimeMillis() + 2000;
        Set<Thread> added;
        do {
            Thread.sleep(10);
            added = timerThreads();
            added.removeAll(before);
        } while (added.size() > 1 && System.currentTimeMillis() < end);
        assertEquals(1, added.size());
    }

    private void assertSizes(VersesListActivity2 verses, int arabic, int translation, int label) throws Exception {
        // Sizes are read from the first list row and from the reading view, which follows the
        // Arabic size even while it is hidden.
        View row = row(verses, R.id.list_view, 0);
        assertEquals(px(arabic), ((TextView) row.findViewById(R.id.view_verses_ara)).getTextSize(), 0.01);
        assertEquals(px(translation), ((TextView) row.findViewById(R.id.view_verses_others)).getTextSize(), 0.01);
        assertEquals(px(label), ((TextView) row.findViewById(R.id.suraView)).getTextSize(), 0.01);
        // The reading text uses the Arabic size, so the reading view must follow it as well.
        assertEquals(px(arabic), ((TextView) verses.findViewById(R.id.tvReading)).getTextSize(), 0.01);
    }

    private void assertReadingSize(Activity activity, int sp) {
        assertEquals(px(sp), ((TextView) activity.findViewById(R.id.tvReading)).getTextSize(), 0.01);
    }

    private float px(int sp) {
        // Converts sp through the test's display metrics, so expected pixel sizes match however
        // the emulated screen is configured.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, app.getResources().getDisplayMetrics());
    }

    /** Feeds a fling from (x1,y1) to (x2,y2) through the activity's dispatchTouchEvent. */
    private static void swipe(Activity activity, float x1, float x2, float y1, float y2) {
        // All events share the down time t: DOWN at the start, four MOVEs 10 ms apart at 1/5 to
        // 4/5 of the way, then UP at 50 ms. For 300→20 the moves are at x = 244, 188, 132 and 76.
        long t = SystemClock.uptimeMillis();
        dispatch(activity, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 4; i++) {
            dispatch(activity, MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        dispatch(activity, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    private static void dispatch(Activity activity, MotionEvent event) {
        activity.dispatchTouchEvent(event);
        // Each event is a fresh pooled MotionEvent, so it is recycled after the activity has
        // handled it.
        event.recycle();
    }

    /** The text of the share chooser the screen started. */
    private static String sharedText(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT; its plain-text
        // EXTRA_TEXT is what gets shared.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
