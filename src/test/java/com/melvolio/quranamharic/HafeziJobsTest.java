/*
 * Robolectric tests for the hafezi page screens. These cover HafiziActivity's ViewPager of page
 * images, the online sura and para lists that move that pager, and the practice lists that restart
 * HafeziPractice on a page range. Pages are faked by writing PNGs named "qm" plus the page number,
 * each with its own width, so shownWidth can tell which page is in view from its image width.
 * setUp empties the image folder and resets static fields that carry choices between screens and
 * would otherwise persist between tests. Expected pager items follow 613 - page - 2, so page 1 is
 * item 610 and turning to the next page lowers the item by one.
 */
package com.melvolio.quranamharic;

import static com.melvolio.quranamharic.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import androidx.viewpager.widget.ViewPager;

import com.necessary.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Hafezi page practice: the page pager, the online sura/para lists and the practice lists. */
@RunWith(RobolectricTestRunner.class)
public class HafeziJobsTest {

    private File folder;

    @Before
    public void setUp() {
        grantStorage();
        // The folder under the public pictures directory where the tests write page images for the
        // screens to show.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BanglaQuranImages");
        folder.mkdirs();
        // Earlier tests' pages are deleted so each test sees only the pages it saves; a stale file
        // would change offline lists and shown widths.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        // statics live on between tests
        HafiziActivity.currentposition = 613 - 1 - 2;
        OnlineSuraTalikaActivity.isfromOnlinesuratalika = false;
        OnlineParaTalikaActivity.isfromParalist = false;
        Constants.suraIndex = 0;
        Constants.currentItem = 0;
    }

    @After
    public void closeDatabase() {
        TestSupport.closeDatabase();
    }

    @Test
    public void hafeziButtonOnTheMainScreenShowsPageOneAndTurnsToTheNextPage() throws Exception {
        // Pages 1 and 2 get widths 10 and 20 so the shown page can be identified.
        savePage(1, 10);
        savePage(2, 20);
        MainActivity main = AppHost.startMainScreen();
        main.findViewById(R.id.hafezi_id).performClick();
        // Builds the hafezi screen from the intent the main screen started.
        HafiziActivity hafezi = Robolectric.buildActivity(HafiziActivity.class, started(main, HafiziActivity.class)).setup().get();

        ViewPager pager = (ViewPager) hafezi.findViewById(R.id.pager);
        assertEquals(10, shownWidth(pager));
        // Lowering the item by one turns to the next page: 610 (page 1) to 609 (page 2).
        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
        assertEquals(20, shownWidth(pager));
        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
        assertEquals("page 3 is not saved: a plain page", 0, shownWidth(pager));
    }

    @Test
    public void aSuraChosenInTheOnlineSuraListOpensOnItsFirstPage() {
        // The controller is kept so the hafezi screen can be paused while the list covers it and
        // resumed after, as on a device.
        ActivityController<HafiziActivity> controller = Robolectric.buildActivity(HafiziActivity.class).setup();
        controller.get().findViewById(R.id.sura_button).performClick();
        Intent open = started(controller.get(), OnlineSuraTalikaActivity.class);
        controller.pause();
        OnlineSuraTalikaActivity list = Robolectric.buildActivity(OnlineSuraTalikaActivity.class, open).setup().get();

        ListView listView = (ListView) list.findViewById(R.id.suraListView);
        SuraNew sura = (SuraNew) listView.getAdapter().getItem(2);
        // Saves the third sura's start page so the resumed pager has an image to show there.
        savePage(sura.getStartIndex(), 30);
        shadowOf(listView).performItemClick(2);
        assertTrue(list.isFinishing());

        // On resume the pager moves to the chosen sura's first page, item 613 - start - 2.
        controller.resume();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        assertEquals(613 - sura.getStartIndex() - 2, pager.getCurrentItem());
        assertEquals(30, shownWidth(pager));
    }

    @Test
    public void aParaChosenInTheOnlineParaListOpensOnItsFirstPage() {
        ActivityController<HafiziActivity> controller = Robolectric.buildActivity(HafiziActivity.class).setup();
        controller.get().findViewById(R.id.para_button).performClick();
        Intent open = started(controller.get(), OnlineParaTalikaActivity.class);
        controller.pause();
        OnlineParaTalikaActivity list = Robolectric.buildActivity(OnlineParaTalikaActivity.class, open).setup().get();

        ListView listView = (ListView) list.findViewById(R.id.suraListView);
        assertEquals(30, listView.getAdapter().getCount());
        // Row 1 of the list is para 2, so the test saves para 2's start page.
        int start = paraStart(list, 2);
        savePage(start, 40);
        shadowOf(listView).performItemClick(1);
        assertTrue(list.isFinishing());

        controller.resume();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        assertEquals(613 - start - 2, pager.getCurrentItem());
        assertEquals(40, shownWidth(pager));
    }

    @Test
    public void theOfflineSuraListHoldsOnlySurasWithASavedPageAndSaysSoWhenThereIsNone() {
        ActivityController<OnlineSuraTalikaActivity> controller = Robolectric.buildActivity(OnlineSuraTalikaActivity.class).setup();
        OnlineSuraTalikaActivity list = controller.get();
        ListView listView = (ListView) list.findViewById(R.id.suraListView);
        ListAdapter online = listView.getAdapter();
        // The online list holds all 114 suras.
        assertEquals(114, online.getCount());

        list.findViewById(R.id.offline_button).performClick();
        // With no saved page the offline button only shows a toast and leaves the online adapter
        // in place.
        assertEquals("no image in sd card", ShadowToast.getTextOfLatestToast());
        assertEquals(online, listView.getAdapter());

        // Start page of the second sura.
        int page = ((SuraNew) online.getItem(1)).getStartIndex();
        savePage(page, 10);
        controller.pause().resume();
        list.findViewById(R.id.offline_button).performClick();
        ListAdapter offline = listView.getAdapter();
        // Counts every sura whose page range contains the saved page. Several suras can share a
        // page, so the offline list may hold more than one row.
        int expected = 0;
        for (int i = 0; i < 114; i++) {
            SuraNew sura = (SuraNew) online.getItem(i);
            expected += sura.getStartIndex() <= page && page <= sura.getEndIndex() ? 1 : 0;
        }
        // Guards against a check that would pass on an empty list.
        assertTrue(expected > 0);
        assertEquals(expected, offline.getCount());
        for (int i = 0; i < offline.getCount(); i++) {
            SuraNew sura = (SuraNew) offline.getItem(i);
            assertTrue(sura.getStartIndex() <= page && page <= sura.getEndIndex());
        }
    }

    @Test
    public void aSuraChosenInTheSuraListOpensPracticeOnItsRange() {
        SuraTalikaActivity list = openList(R.id.sura_button, SuraTalikaActivity.class);
        ListView listView = (ListView) list.findViewById(R.id.suraListView);
        // Second sura row; its start page is saved so practice has an image to show.
        SuraNew sura = (SuraNew) listView.getAdapter().getItem(1);
        savePage(sura.getStartIndex(), 30);
        shadowOf(listView).performItemClick(1);

        Intent again = started(list, HafeziPractice.class);
        // Practice gets the start page plus one, the end page unchanged and key_state 1 for a sura
        // (2 for a para).
        assertEquals(sura.getStartIndex() + 1, again.getIntExtra("key_start_index", 0));
        assertEquals(sura.getEndIndex(), again.getIntExtra("key_end_index", 0));
        assertEquals(1, again.getIntExtra("key_state", 0));
        // With start page s and end page e, the practice pager must hold e - s + 1 pages, e.g. s =
        // 2 and e = 5 give 4.
        assertPracticeShows(again, sura.getStartIndex(), sura.getEndIndex(), 30);
    }

    @Test
    public void aParaChosenInTheParaListOpensPracticeOnItsRange() {
        ParaTalikaActivity list = openList(R.id.para_button, ParaTalikaActivity.class);
        // Para 2's range runs from its own start page to the start page of para 3.
        int start = paraStart(list, 2);
        int end = paraStart(list, 3);
        savePage(start, 40);
        shadowOf((ListView) list.findViewById(R.id.suraListView)).performItemClick(1);

        Intent again = started(list, HafeziPractice.class);
        assertEquals(start + 1, again.getIntExtra("key_start_index", 0));
        assertEquals(end, again.getIntExtra("key_end_index", 0));
        assertEquals(2, again.getIntExtra("key_state", 0));
        assertPracticeShows(again, start, end, 40);
    }

    @Test
    public void backFromTheSuraListWhosePageIsNotSavedReopensPracticeAtTheFirstSura() {
        SuraTalikaActivity list = openList(R.id.sura_button, SuraTalikaActivity.class);
        SuraNew first = (SuraNew) ((ListView) list.findViewById(R.id.suraListView)).getAdapter().getItem(0);
        // Constants.suraIndex is 0 from setUp and page 0 has no saved image, so back reopens
        // practice.
        list.onBackPressed();

        assertTrue(list.isFinishing());
        Intent again = started(list, HafeziPractice.class);
        assertEquals(first.getStartIndex() + 1, again.getIntExtra("key_start_index", 0));
        assertEquals(first.getEndIndex(), again.getIntExtra("key_end_index", 0));
        // Going back also stores the first sura's start page in the shared static index.
        assertEquals(first.getStartIndex(), Constants.suraIndex);
    }

    @Test
    public void backFromTheParaListWhosePageIsNotSavedReopensPracticeAtTheFirstPara() {
        ParaTalikaActivity list = openList(R.id.para_button, ParaTalikaActivity.class);
        list.onBackPressed();

        assertTrue(list.isFinishing());
        Intent again = started(list, HafeziPractice.class);
        // The first para's range runs from its start plus one to the start of para 2.
        assertEquals(paraStart(list, 1) + 1, again.getIntExtra("key_start_index", 0));
        assertEquals(paraStart(list, 2), again.getIntExtra("key_end_index", 0));
        assertEquals(2, again.getIntExtra("key_state", 0));
    }

    @Test
    public void backFromAListWhosePageIsSavedOnlyCloses() {
        SuraTalikaActivity list = openList(R.id.sura_button, SuraTalikaActivity.class);
        // The stored index points at page 5, which is saved, so back only finishes the list.
        Constants.suraIndex = 5;
        savePage(5, 10);
        list.onBackPressed();

        assertTrue(list.isFinishing());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void offlineTheSuraListHoldsOnlySurasWithASavedPageAndIndexesEveryRow() {
        setOnline(false);
        SuraTalikaActivity full = openList(R.id.sura_button, SuraTalikaActivity.class);
        ListAdapter all = ((ListView) full.findViewById(R.id.suraListView)).getAdapter();
        // With fewer than two saved pages the offline list falls back to all 114 suras.
        assertEquals("fewer than two saved pages: the full list", 114, all.getCount());
        // The section indexer gives one section per row.
        assertEquals(114, ((SectionIndexer) all).getSections().length);
        int page = ((SuraNew) all.getItem(1)).getStartIndex();
        savePage(page, 10);
        // Two consecutive pages are saved so the next list is filtered.
        savePage(page + 1, 10);

        // A fresh list screen is built so it reads the folder with both pages present.
        SuraTalikaActivity list = Robolectric.buildActivity(SuraTalikaActivity.class).setup().get();
        ListAdapter shown = ((ListView) list.findViewById(R.id.suraListView)).getAdapter();
        assertTrue(shown.getCount() > 0 && shown.getCount() < 114);
        // Sections still match the filtered rows one for one.
        assertEquals(shown.getCount(), ((SectionIndexer) shown).getSections().length);
        for (int i = 0; i < shown.getCount(); i++) {
            SuraNew sura = (SuraNew) shown.getItem(i);
            // Every shown sura's range overlaps the two saved pages, page and page + 1.
            assertTrue(sura.getStartIndex() <= page + 1 && page <= sura.getEndIndex());
        }
    }

    /** Opens HafeziPractice from the hafezi screen, then the list behind one of its buttons. */
    private <T extends Activity> T openList(int button, Class<T> listClass) {
        // Each screen is built from the intent its predecessor started: hafezi, then practice,
        // then the list behind the given practice button.
        HafiziActivity hafezi = Robolectric.buildActivity(HafiziActivity.class).setup().get();
        hafezi.findViewById(R.id.button).performClick();
        HafeziPractice practice = Robolectric.buildActivity(HafeziPractice.class,
                started(hafezi, HafeziPractice.class)).setup().get();
        practice.findViewById(button).performClick();
        return Robolectric.buildActivity(listClass, started(practice, listClass)).setup().get();
    }

    private void assertPracticeShows(Intent intent, int start, int end, int width) {
        // Practice must be reopened with CLEAR_TOP.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        HafeziPractice practice = Robolectric.buildActivity(HafeziPractice.class, intent).setup().get();
        ViewPager pager = (ViewPager) practice.findViewById(R.id.pager);
        // The pager holds one page per page number from start to end inclusive.
        assertEquals(end - start + 1, pager.getAdapter().getCount());
        assertEquals(width, shownWidth(pager));
    }

    /** Start page of para n (1-based), as para_list.json gives it. */
    private static int paraStart(Context context, int n) {
        try {
            // Reads para_list.json from the assets; entry n - 1 holds para n, and its "integer"
            // field is the start page.
            return new org.json.JSONArray(new String(com.necessary.MyUtils.getAssetsFileData(context, "para_list.json")))
                    .getJSONObject(n - 1).getInt("integer");
        } catch (Exception e) {
            // Any read or parse failure fails the test instead of being declared as a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private void savePage(int page, int width) {
        try (FileOutputStream out = new FileOutputStream(new File(folder, "qm" + page + ".png"))) {
            // A bitmap the given number of pixels wide and four high; only its width matters to
            // the checks.
            Bitmap.createBitmap(width, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Width of the image on the page in view, 0 for a plain page. */
    private static int shownWidth(ViewPager pager) {
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The page in view is the child whose left edge equals the pager's scroll offset.
            if (child.getLeft() == pager.getScrollX()) {
                Drawable image = ((ImageView) child).getDrawable();
                // A page without a saved file has no drawable and counts as width 0.
                return image == null ? 0 : ((BitmapDrawable) image).getBitmap().getWidth();
            }
        }
        throw new AssertionError("no page in view");
    }
}
