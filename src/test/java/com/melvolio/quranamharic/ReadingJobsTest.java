/*
 * Checks the reading screens against the sample database shipped with the app: the home screen's
 * sura and para lists, a sura's verse list and reading mode, a para's text and the previous and
 * next arrows. It also checks the DatabaseAccessor and DatabaseHelper calls behind them. Each test
 * begins as a fresh install: any open database is closed and storage access is granted before a
 * screen starts, and the database is closed again afterwards. Tests that open a sura directly
 * first call DatabaseAccessor.initDB and set HomeSuraListActivity's static fields, standing in for
 * the home screen. Two tests pin the two orders in which the app calls the set-up methods.
 */
package com.melvolio.quranamharic;

import static com.melvolio.quranamharic.TestSupport.awaitRows;
import static com.melvolio.quranamharic.TestSupport.grantStorage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.necessary.Constants;
import com.necessary.MyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reading jobs on the shipped sample database, and the database's set-up rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {

    private Application app;

    @Before
    public void freshInstall() {
        // Closes first in case an earlier test left the database open, so every test starts from
        // the same state.
        closeDatabase();
        app = RuntimeEnvironment.getApplication();
        grantStorage();
    }

    @After
    public void closeDatabase() {
        TestSupport.closeDatabase();
    }

    private static String rowText(ListView list, int position, int viewId) {
        // A null convertView makes the adapter build a fresh row, so the text read is exactly what
        // the adapter binds for that position.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    private static HomeSuraListActivity home() {
        return Robolectric.buildActivity(HomeSuraListActivity.class).setup().get();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume, so its lists begin loading
        // before the caller reads them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void suraListAndParaTab() throws Exception {
        HomeSuraListActivity home = home();
        // awaitRows is given the count each list must reach: 114 suras and 30 paras.
        ListView suras = awaitRows(home, R.id.suraListView, 114);
        ListView paras = awaitRows(home, R.id.paraListView, 30);
        assertEquals("Al-Fatiha", rowText(suras, 0, R.id.view_sura_name_bng));
        // Row 113 is the last sura, number 114, and row 29 is the last para.
        assertEquals("[Mankind]", rowText(suras, 113, R.id.view_meaning));
        assertEquals("عم", rowText(paras, 29, R.id.view_sura_name_ara));

        // The tab buttons swap which of the two lists is VISIBLE and which is GONE.
        home.findViewById(R.id.para_button).performClick();
        assertEquals(View.GONE, suras.getVisibility());
        assertEquals(View.VISIBLE, paras.getVisibility());
        home.findViewById(R.id.sura_button).performClick();
        assertEquals(View.VISIBLE, suras.getVisibility());
        assertEquals(View.GONE, paras.getVisibility());
    }

    @Test
    public void tappedSuraOpensWithTranslation() throws Exception {
        HomeSuraListActivity home = home();
        ListView suras = awaitRows(home, R.id.suraListView, 114);
        // Position 0 is sura 1 and is passed on as the string extra "1". The verse screen is then
        // started with that same intent.
        suras.performItemClick(null, 0, 0);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VersesListActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("sura_no"));

        VersesListActivity2 verses = start(VersesListActivity2.class, next);
        // This sura has 7 verses. Row 5, the sixth, is checked in Arabic, in translation and in
        // its sura label.
        ListView list = awaitRows(verses, R.id.list_view, 7);
        assertEquals("Al-Fatiha", ((TextView) verses.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("اهْدِنَا الصِّرَاطَ الْمُسْتَقِيمَ", rowText(list, 5, R.id.view_verses_ara));
        assertEquals("Guide us on the straight path,", rowText(list, 5, R.id.view_verses_others));
        assertTrue(rowText(list, 5, R.id.suraView).startsWith("(Al-Fatiha - "));
    }

    @Test
    public void paraListVerseRowsShowTheTranslation() throws Exception {
        DatabaseAccessor.initDB(app);
        // Sets the static sura id and name that the home screen sets before it opens a sura.
        HomeSuraListActivity.suraId = 113;
        HomeSuraListActivity.suraNameBng = "Al-Falaq";
        ParaListActivity verses = start(ParaListActivity.class,
                new Intent(app, ParaListActivity.class).putExtra("sura_no", "113"));
        ListView list = awaitRows(verses, R.id.list_view, 5);
        assertEquals("Say: I seek refuge with the Lord of the daybreak", rowText(list, 0, R.id.view_verses_others));
    }

    @Test
    public void telwatModeAndBackToTheVerseList() throws Exception {
        DatabaseAccessor.initDB(app); // as the home screen has done before a sura opens
        HomeSuraListActivity.suraId = 112;
        VersesListActivity2 verses = start(VersesListActivity2.class,
                new Intent(app, VersesListActivity2.class).putExtra("sura_no", "112"));
        awaitRows(verses, R.id.list_view, 4);
        // The reading_mode menu item stores the telwat flag as true and starts the details screen
        // with the sura as an int extra, whereas the verse list takes a string extra.
        shadowOf(verses).clickMenuItem(R.id.reading_mode);

        Intent telwat = shadowOf(verses).getNextStartedActivity();
        assertEquals(112, telwat.getIntExtra("suraID", 0));
        assertTrue(MyUtils.getBoolean(app, Constants.TELWAT_MODE_IS_ON));
        SuraDetailsActivity details = start(SuraDetailsActivity.class, telwat);
        // The details screen shows the sura as one text. Each verse is followed by three spaces
        // and its number from MyUtils.getArabicNumber, between the ornate parentheses U+FD3F and
        // U+FD3E.
        assertEquals("سورةالإخلاص", ((TextView) details.findViewById(R.id.toolbar_title)).getText().toString());
        String text = ((TextView) details.findViewById(R.id.tvReading)).getText().toString();
        assertTrue(text, text.contains("قُلْ هُوَ اللَّهُ أَحَدٌ   \uFD3F" + MyUtils.getArabicNumber(1) + "\uFD3E"));
        assertTrue(text, text.contains("وَلَمْ يَكُن لَّهُ كُفُوًا أَحَدٌ   \uFD3F" + MyUtils.getArabicNumber(4) + "\uFD3E"));

        // The same menu item on the details screen returns to the verse list with a string sura_no
        // and stores the flag as false.
        shadowOf(details).clickMenuItem(R.id.reading_mode);
        Intent back = shadowOf(details).getNextStartedActivity();
        assertEquals(VersesListActivity2.class.getName(), back.getComponent().getClassName());
        assertEquals("112", back.getStringExtra("sura_no"));
        assertFalse(MyUtils.getBoolean(app, Constants.TELWAT_MODE_IS_ON));
    }

    @Test
    public void paraRowOpensThePara() throws Exception {
        HomeSuraListActivity home = home();
        ListView paras = awaitRows(home, R.id.paraListView, 30);
        home.findViewById(R.id.para_button).performClick();
        // Position 29 is sent as the string para_id "30", one above the position.
        paras.performItemClick(null, 29, 0);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("30", next.getStringExtra("para_id"));
        ParaDetailsActivity para = start(ParaDetailsActivity.class, next);
        // Para 30's text starts at its first sura's heading and runs through the last sura's last
        // verse, marked 6.
        String text = ((TextView) para.findViewById(R.id.tvReading)).getText().toString();
        assertTrue(text, text.startsWith("سورةالنبأ"));
        assertTrue(text, text.contains("سورةالناس"));
        assertTrue(text, text.contains("مِنَ الْجِنَّةِ وَالنَّاسِ   \uFD3F" + MyUtils.getArabicNumber(6) + "\uFD3E"));

        // para 10 holds suras 8 and 9, and sura 9 has no bismillah; para 13 ends with sura 14
        Spanned ten = (Spanned) ((TextView) start(ParaDetailsActivity.class, new Intent(app, ParaDetailsActivity.class)
                .putExtra("para_id", "10")).findViewById(R.id.tvReading)).getText();
        assertTrue(ten.toString(), ten.toString().contains("سورةالتوبة"));
        assertEquals(1, ten.getSpans(0, ten.length(), ImageSpan.class).length);
        text = ((TextView) start(ParaDetailsActivity.class, new Intent(app, ParaDetailsActivity.class)
                .putExtra("para_id", "13")).findViewById(R.id.tvReading)).getText().toString();
        assertTrue(text, text.contains("سورةإبراهيم"));
        // Para 13 must stop before the next sura's heading, so a para that ends where a sura ends
        // does not pull in the following title.
        assertFalse(text, text.contains("سورةالحجر"));
    }

    @Test
    public void previousAndNextSuraArrows() throws Exception {
        DatabaseAccessor.initDB(app);
        HomeSuraListActivity.suraId = 113;
        VersesListActivity2 verses = start(VersesListActivity2.class,
                new Intent(app, VersesListActivity2.class).putExtra("sura_no", "113"));
        // From sura 113, the next arrow starts the verse list for "114", sets the static suraId to
        // 114 and finishes this screen.
        verses.findViewById(R.id.imgNext).performClick();
        assertEquals("114", shadowOf(verses).getNextStartedActivity().getStringExtra("sura_no"));
        assertEquals(114, HomeSuraListActivity.suraId);
        assertTrue(verses.isFinishing());

        HomeSuraListActivity.suraId = 114;
        verses = start(VersesListActivity2.class,
                new Intent(app, VersesListActivity2.class).putExtra("sura_no", "114"));
        // At the last sura the next arrow is hidden, while the previous arrow still works.
        assertEquals(View.GONE, verses.findViewById(R.id.imgNext).getVisibility());
        verses.findViewById(R.id.imgPrev).performClick();
        assertEquals("113", shadowOf(verses).getNextStartedActivity().getStringExtra("sura_no"));

        SuraDetailsActivity details = start(SuraDetailsActivity.class,
                new Intent(app, SuraDetailsActivity.class).putExtra("suraID", 113));
        // The details screen's arrow uses the int suraID extra: 113 goes to 112, with the same
        // static update and finish.
        details.findViewById(R.id.imgPrev).performClick();
        assertEquals(112, shadowOf(details).getNextStartedActivity().getIntExtra("suraID", 0));
        assertEquals(112, HomeSuraListActivity.suraId);
        assertTrue(details.isFinishing());
    }

    /** MainActivity's order: initDB first on a fresh install, then manageDatabase on every resume. */
    @Test
    public void initDbCreatesTheDatabaseAndManageKeepsItWorking() throws Exception {
        // initDB creates and opens the database on a fresh install. Two manageDatabase calls after
        // it must leave the data unchanged: 114 suras, 30 paras, and 6 verses for sura 114
        // starting at verse 6231.
        DatabaseAccessor.initDB(app);
        assertEquals(114, DatabaseAccessor.getSuras().size());
        DatabaseHelper.manageDatabase(app);
        DatabaseHelper.manageDatabase(app);
        assertEquals(114, DatabaseAccessor.getSuras().size());
        assertEquals(30, DatabaseAccessor.getChapterList().size());
        assertEquals(6, DatabaseAccessor.getAllVersesBySuraId("114").size());
        assertEquals(6231, DatabaseAccessor.getSuraStartVerse("114"));
    }

    /** The lookups over all verses, bookmarks and explanations give their rows, or empty text. */
    @Test
    public void allVersesBookmarksAndMissingExplanations() throws Exception {
        DatabaseAccessor.initDB(app);
        // The sample database yields 22 rows for this call.
        assertEquals(22, DatabaseAccessor.getAllVerses("none").size());

        // getAllBookmark reads a bn_muhi table that the sample lacks, so one is made as a copy of
        // am_sadiq.
        DatabaseAccessor.wdb.execSQL("CREATE TABLE bn_muhi AS SELECT * FROM am_sadiq");
        // The filter is given as an SQL fragment ending in "and ". Verse 6228 lies in sura 113,
        // just before sura 114 starts at 6231, and column 5 of the row holds that sura number.
        List<String[]> saved = DatabaseAccessor.getAllBookmark("(verses.id = '6228') and ");
        assertEquals(1, saved.size());
        assertEquals("113", saved.get(0)[5]);

        // An empty detail table with the queried columns makes both lookups find no row. Each then
        // returns a result whose getAnything() is empty text.
        DatabaseAccessor.wdb.execSQL("CREATE TABLE bn_detail (sura_no TEXT, ayat_no TEXT, detail_type TEXT,"
                + " detail_text TEXT, tika_text TEXT)");
        DatabaseAccessor accessor = new DatabaseAccessor();
        assertEquals("", accessor.getSurahShaneNujul("1").getAnything());
        assertEquals("", accessor.getAyatBaykkha("1", "1").getAnything());
    }

    /** The screens' order: manageDatabase first, here from several threads at once, then initDB. */
    @Test
    public void concurrentManageOnFreshInstallCreatesTheDatabaseOnce() throws Exception {
        // The latch holds all four threads until countDown, so they call manageDatabase as close
        // together as possible on the fresh install.
        final CountDownLatch go = new CountDownLatch(1);
        // Threads add to this list at the same time, so each add is synchronized on it. The main
        // thread reads it only after join.
        final List<Throwable> failures = new ArrayList<Throwable>();
        List<Thread> threads = new ArrayList<Thread>();
        for (int i = 0; i < 4; i++) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        go.await();
                        DatabaseHelper.manageDatabase(app);
                    } catch (Throwable e) {
                        synchronized (failures) {
                            failures.add(e);
                        }
                    }
                }
            });
            t.start();
            threads.add(t);
        }
        go.countDown();
        for (Thread t : threads) {
            t.join();
        }
        // Comparing with an empty list puts every caught throwable into the failure message.
        assertEquals(new ArrayList<Throwable>(), failures);

        // initDB after the concurrent calls must find complete data: every sura, sura 1's 7
        // verses, and 5 search matches for the word mankind.
        DatabaseAccessor.initDB(app);
        assertEquals(114, DatabaseAccessor.getSuras().size());
        assertEquals(7, DatabaseAccessor.getAllVersesBySuraId("1").size());
        assertEquals(5, DatabaseAccessor.getAmharicSearchedList("mankind").size());
    }
}
