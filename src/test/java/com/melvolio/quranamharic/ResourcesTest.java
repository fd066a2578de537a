/*
 * Checks that the screens' layouts, menu and images fit the code that uses them. Several tests
 * open sura 1's verse list and exercise its reading-mode checkbox, menu items and bookmark image.
 * Another swaps the home screen between its sura list and its search words. The last inflates each
 * layout named in LAYOUTS and checks that every view id the code looks up exists, with a type the
 * code can cast it to; storage is granted before each test and the database is closed after it.
 */
package com.melvolio.quranamharic;

import static com.melvolio.quranamharic.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.db.DatabaseAccessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens' resources: layouts, menu, images (issue 3). */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private Application app;

    @Before
    public void freshInstall() {
        app = RuntimeEnvironment.getApplication();
        grantStorage();
    }

    @After
    public void closeDatabase() {
        TestSupport.closeDatabase();
    }

    /** Opens sura 1 as HomeSuraListActivity does, and waits for its verse rows. */
    private static VersesListActivity2 openFatiha() throws Exception {
        VersesListActivity2 verses = openSura(1);
        awaitRows(verses, R.id.list_view, 7);
        return verses;
    }

    @Test
    public void readingModeCheckboxShowsTheContinuousTextAndHidesTheList() throws Exception {
        VersesListActivity2 verses = openFatiha();
        // The sura opens in list mode: the verse list is visible and the continuous reading layout
        // is gone.
        View listLayout = verses.findViewById(R.id.listLayout);
        View readingLayout = verses.findViewById(R.id.readingLayout);
        CheckBox checked = (CheckBox) verses.findViewById(R.id.checked);
        assertEquals(View.VISIBLE, listLayout.getVisibility());
        assertEquals(View.GONE, readingLayout.getVisibility());

        // Checking the box swaps the two layouts and sets FLAG_KEEP_SCREEN_ON on the window.
        checked.performClick();
        assertEquals(View.GONE, listLayout.getVisibility());
        assertEquals(View.VISIBLE, readingLayout.getVisibility());
        assertTrue((verses.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The whole sura as one text, each verse closed by the ayat image (looked up by name).
        TextView reading = (TextView) verses.findViewById(R.id.tvReading);
        String text = reading.getText().toString();
        // The continuous text begins with the first verse's Arabic as the database returns it,
        // trimmed.
        assertTrue(text, text.startsWith(DatabaseAccessor.getAllVersesBySuraId("1").get(0).getArabic_content().trim()));
        ImageSpan[] marks = ((Spanned) reading.getText()).getSpans(0, text.length(), ImageSpan.class);
        // There are seven spans for the sura's seven verses. A null drawable would mean the image
        // lookup by name found nothing.
        assertEquals(7, marks.length);
        assertNotNull(marks[0].getDrawable());

        // Unchecking restores list mode.
        checked.performClick();
        assertEquals(View.VISIBLE, listLayout.getVisibility());
        assertEquals(View.GONE, readingLayout.getVisibility());
    }

    @Test
    public void menuItemsTheReadingScreensHandleStayVisible() throws Exception {
        VersesListActivity2 verses = openFatiha();
        // idle() lets the menu rebuild that the call requests run before the static menu_2 is
        // read.
        verses.invalidateOptionsMenu();
        idle();
        Menu menu = VersesListActivity2.menu_2;
        int[] handled = {R.id.reading_mode, R.id.action_play_verse, R.id.action_play_translation,
                R.id.action_play_without_translation, R.id.action_increase_font,
                R.id.action_decrease_font, R.id.action_restore_font};
        for (int id : handled) {
            // The failure message is the item's resource entry name, so a hidden item is named.
            assertTrue(app.getResources().getResourceEntryName(id), menu.findItem(id).isVisible());
        }
        // The item's titles come from the strings the code reads.
        assertEquals(app.getString(R.string.play_verse_by_verse), menu.findItem(R.id.action_play_verse).getTitle());
    }

    private static int pixel(ImageView view) {
        // The cast assumes the view holds a BitmapDrawable. The sampled pixel is at the horizontal
        // middle, two rows from the top, where the plus and minus images differ.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, 2);
    }

    @Test
    public void verseRowBookmarkImageTellsPlusFromMinus() throws Exception {
        VersesListActivity2 verses = openFatiha();
        ListView list = (ListView) verses.findViewById(R.id.list_view);
        // The row is built straight from the adapter with a null convertView.
        View row = list.getAdapter().getView(0, null, list);
        ImageView bookmark = (ImageView) row.findViewById(R.id.bookmarkView);
        int plus = pixel(bookmark);
        assertNotNull(((ImageView) row.findViewById(R.id.playView)).getDrawable());
        assertNotNull(((ImageView) row.findViewById(R.id.shareView)).getDrawable());

        // A click swaps the image, and a second click must restore the first pixel.
        bookmark.performClick();
        int minus = pixel(bookmark);
        assertNotEquals(plus, minus);
        bookmark.performClick();
        assertEquals(plus, pixel(bookmark));
    }

    @Test
    public void wordsButtonLoadsTheSearchWords() throws Exception {
        HomeSuraListActivity home = Robolectric.buildActivity(HomeSuraListActivity.class).setup().get();
        ListView words = (ListView) home.findViewById(R.id.searchListView);
        // The modeView click switches to the search words, whose adapter is set after loading, so
        // the test waits for it before counting.
        home.findViewById(R.id.modeView).performClick();
        waitUntil(() -> words.getAdapter() != null);
        assertEquals(DatabaseAccessor.getAllSearchWords().size(), words.getAdapter().getCount());
        assertTrue(words.getAdapter().getCount() > 0);
        assertTrue(words.isShown());

        ListView suras = (ListView) home.findViewById(R.id.suraListView);
        // Clearing the sura adapter makes the wait below pass only if the second click loads the
        // suras anew.
        suras.setAdapter(null);
        home.findViewById(R.id.modeView).performClick();
        waitUntil(() -> suras.getAdapter() != null);
        assertEquals(114, suras.getAdapter().getCount());
        assertTrue(suras.isShown());
        assertFalse(words.isShown());
    }

    /** layout: id=Class … (the views each screen's code looks up, with the type it casts to). */
    private static final String[] LAYOUTS = {
        "main2: home_id=ImageView hafezi_id=ImageView bookmark_id=ImageView setting_id=ImageView"
            + " search_id=ImageView share_id=ImageView background_image=ImageView app_icon_top=ImageView quran_text=TextView",
        "dialog_menu: layout_info=LinearLayout layout_reciter_setting=LinearLayout layout_translator_setting=LinearLayout"
            + " layout_more=LinearLayout layout_rate=LinearLayout layout_feedback=LinearLayout layout_share=LinearLayout"
            + " txtInfo=TextView txtreciter=TextView translator=TextView txtRateApp=TextView txtFeedback=TextView"
            + " txtShare=TextView txtMoreApps=TextView",
        "dialog_custom_row: layout_contact_backup=LinearLayout layout_tasbih=LinearLayout layout_dua_4_kid=LinearLayout"
            + " layout_quran_audio=LinearLayout layout_hafezi_quran=LinearLayout",
        "layout_reciter_choice_2: tvChangeKari=TextView tvReadMe=TextView jaberCheckbox=CheckBox rahmanCheckbox=CheckBox"
            + " maherCheckbox=CheckBox buttonok=Button",
        "layout_translator: tvChangeTranslator=TextView tvReadMe=TextView bengaliCheckbox=CheckBox hoqueCheckbox=CheckBox"
            + " buttonok=Button",
        "home_screen_4: header_title=TextView suraListView=ListView paraListView=ListView suraLayout=LinearLayout"
            + " sura_button=TextView para_button=TextView searchLayout=RelativeLayout searchListView=IndexableListView"
            + " modeView=View",
        "sura_list_content_home: main_container=View view_sura_index=TextView view_sura_name_ara=TextView"
            + " view_sura_name_bng=TextView view_meaning=TextView",
        "paralist_content_home: main_container=View view_sura_index=TextView view_sura_name_ara=TextView"
            + " view_sura_name_bng=TextView view_meaning=TextView",
        "sura_list_content: main_container=View view_sura_index=TextView view_sura_name_ara=TextView"
            + " view_sura_name_bng=TextView view_meaning=TextView",
        "search_list_container: suggestionView=TextView",
        "verseslist_3: app_bar=Toolbar toolbar_title=TextView btnInfo=Button btnAllInfo=Button imgPrev=ImageView"
            + " imgNext=ImageView readingLayout=LinearLayout listLayout=LinearLayout bismillahview=ImageView"
            + " list_view=IndexableListView tvReading=TextViewWithImages checked=CheckBox",
        "verses_list_content3: main_container=View view_verses_ara=TextView view_verses_others=TextView"
            + " playView=ImageView shareView=ImageView bookmarkView=ImageView suraView=TextView view_shane_nujul=TextView"
            + " view_baykkha=TextView view_tika=TextView view_jogshutro=TextView view_mulniti=TextView"
            + " linear_lay=LinearLayout linear=LinearLayout txtShaneNujul=TextView txtNamkoron=TextView",
        "number_dialog_2: tv_from=TextView tv_to=TextView edittext=EditText edittext_to=EditText"
            + " check_bismillah=CheckBox check_repeat=CheckBox button=Button",
        "para_details: tvReading=TextViewWithImages app_bar=Toolbar toolbar_title=TextView imgPrev=ImageView"
            + " imgNext=ImageView",
        "layout_sura_talika: suraListView=IndexableListView titleView=TextView",
        "para_list_content: nameViewAr=TextView nameViewEng=TextView",
        "sura_talika3: suraListView=IndexableListView titleView=TextView link_other_app=ImageView"
            + " online_button=ImageView offline_button=ImageView",
        "layout_bookmark: no_item_view=TextView titleView=TextView list_view=IndexableListView",
        "verses_list_content_bookmark: main_container=View view_verses_ara=TextView view_verses_others=TextView"
            + " playView=ImageView shareView=ImageView bookmarkView=ImageView suraView=TextView",
        "layout_search_details: titleView=TextView listView=IndexableListView",
        "verses_list_content: main_container=View view_verses_ara=TextView view_verses_others=TextView"
            + " suraView=TextView playView=ImageView shareView=ImageView bookmarkView=ImageView",
    };

    /**
     * Returns the first package in this order that holds the simple name. For example, Toolbar
     * resolves to androidx.appcompat.widget before android.widget is tried, and View falls through
     * to android.view. A name found in none of them throws ClassNotFoundException.
     */
    private static Class<?> viewClass(String name) throws ClassNotFoundException {
        for (String pkg : new String[] {"androidx.appcompat.widget.", "android.widget.", "android.view.",
                "com.woozzu.android.widget.", "com.necessary."}) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    @Test
    public void everyScreenLayoutInflatesWithTheViewsItsCodeCasts() throws Exception {
        // The inflater's context carries AppTheme, so layouts with views that need theme
        // attributes can inflate outside an activity.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme));
        for (String entry : LAYOUTS) {
            // Each entry is a layout name, a colon, then id=Class pairs separated by single
            // spaces, and layout and id names are read as R fields by reflection. An unknown name
            // makes getField throw NoSuchFieldException; so does a double space, which yields an
            // empty pair, while a pair without "=" fails on its missing type.
            String layout = entry.substring(0, entry.indexOf(':'));
            View root = inflater.inflate(R.layout.class.getField(layout).getInt(null), null);
            for (String view : entry.substring(entry.indexOf(':') + 1).trim().split(" ")) {
                String[] idAndType = view.split("=");
                View found = root.findViewById(R.id.class.getField(idAndType[0]).getInt(null));
                assertNotNull(layout + "/" + idAndType[0], found);
                // isInstance accepts any subclass of the listed type, which is what the code's
                // cast needs. The message names the class actually found.
                assertTrue(layout + "/" + idAndType[0] + " is " + found.getClass().getSimpleName(),
                        viewClass(idAndType[1]).isInstance(found));
            }
        }
        // Labels the code never sets, and images it never sets, come from the layouts.
        View reciters = inflater.inflate(R.layout.layout_reciter_choice_2, null);
        assertEquals(app.getString(R.string.qari_jaber), ((TextView) reciters.findViewById(R.id.jaberCheckbox)).getText());
        View saved = inflater.inflate(R.layout.verses_list_content_bookmark, null);
        assertNotNull(((ImageView) saved.findViewById(R.id.shareView)).getDrawable());
        View home = inflater.inflate(R.layout.home_screen_4, null);
        // modeView is listed as a plain View but cast to TextView here, so its layout must make it
        // a TextView with text.
        assertFalse(((TextView) home.findViewById(R.id.modeView)).getText().toString().isEmpty());
    }
}
