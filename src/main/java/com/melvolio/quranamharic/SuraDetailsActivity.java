/*
 * Shows the whole Arabic text of one sura, picked by the "suraID" intent extra, in a single text
 * view, and moves between suras with arrow images or horizontal swipes. onCreate reads the id,
 * builds the text with getDetails from the verses DatabaseAccessor returns, then picks a typeface
 * and display path by Constants.isArabicFontSupported and applies the size stored under
 * KEY_FONTSIZE_TELWAT. Each move to another sura starts a fresh instance with the new id, updates
 * HomeSuraListActivity.suraId and finishes the current one. The options menu is kept in the static
 * menu_2, which onOptionsItemSelected reads, and each font size change is saved and shown at once.
 */
package com.melvolio.quranamharic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.necessary.Constants;
import com.necessary.MyUtils;
import com.necessary.TextViewWithImages;
import com.melvolio.quranamharic.model.QuranDetails;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SuraDetailsActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {
    private Toolbar toolbar;
    private TextView titleView;
    private TextViewWithImages tvReading;
    Context  context;
    private ListView listView;
    /**
     * Id of the sura on screen, read from the "suraID" extra with 1 as the default; the arrow
     * handlers change it before starting the next instance.
     */
    private int suraID;
    private int startSura;
    private int endSura;
    /**
     * Current reading size passed to setTextSize, which treats it as sp; it is kept in step with
     * the stored value on every menu change.
     */
    private int fontSizeTelwat;
    private int fontSizeTelwatDefault;
    private String arabic;
    /**
     * Built up by getDetails, which appends to it, so it must start empty for each instance.
     */
    private String text="";

    //For swipe right,left,down,up
    String swipeDirection = "";
    /**
     * Built last in onCreate; dispatchTouchEvent feeds it every touch so swipes are caught even
     * over the text view.
     */
    private SimpleGestureFilter detector;

    private LinearLayout listLayout;
    /**
     * Static, so it holds the last menu inflated by any instance; showOverflowMenu and
     * onOptionsItemSelected both read it.
     */
    public static Menu menu_2;
    MenuItem playversebyverseMenuitem,playTranslationMenuitem,playWithoutTranslationMenuItem;


    private ImageView imgPrev, imgNext;
    /**
     * Only the timer of the latest touch is kept so the next touch can cancel it.
     */
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, so the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }
        Log.v("today5", "shuru hoise");
        setContentView(R.layout.para_details);

        context=this;

        Intent intent = getIntent();
        suraID = intent.getIntExtra("suraID", 1);



        imgPrev = (ImageView) findViewById(R.id.imgPrev);
        imgNext = (ImageView) findViewById(R.id.imgNext);

        imgPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("today18", "img prev click paise");
                Intent intent = new Intent(SuraDetailsActivity.this, SuraDetailsActivity.class);
                suraID = suraID - 1;
                HomeSuraListActivity.suraId = suraID;
                intent.putExtra("suraID", suraID);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                finish();
            }
        });

        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("today18", "img next click paise");
                Intent intent = new Intent(SuraDetailsActivity.this, SuraDetailsActivity.class);
                suraID = suraID + 1;
                HomeSuraListActivity.suraId = suraID;
                intent.putExtra("suraID", suraID);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                finish();
            }
        });

        tvReading = (TextViewWithImages) findViewById(R.id.tvReading);

        //Show the navigation buttons on touch and hide them again after a delay
        tvReading.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.v("today8", "touch paay");
                // Sura 1 shows only the next arrow and sura 114 only the previous one; any other
                // sura shows both.
                if (suraID == 1)
                    imgNext.setVisibility(View.VISIBLE);
                else if (suraID == 114)
                    imgPrev.setVisibility(View.VISIBLE);
                else {
                    imgNext.setVisibility(View.VISIBLE);
                    imgPrev.setVisibility(View.VISIBLE);
                }

                // Created here on the UI thread, so runnables posted to it from the Timer's
                // background thread change the views on the UI thread.
                final Handler handler = new Handler();
                if (timer != null)
                    timer.cancel();
                timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imgNext.setVisibility(View.GONE);
                                imgPrev.setVisibility(View.GONE);
                            }
                        });
                    }
                };
                // Hides both arrows 20000 ms (20 s) later. Every touch cancels the earlier touch's
                // Timer, so the arrows stay 20 s after the latest one.
                timer.schedule(timerTask, 20000L);

                // Returning false leaves the touch unconsumed, so the text view still handles it
                // as usual.
                return false;
            }
        });


        // Fills startSura and endSura for paraNum 3, giving 2 and 3.
        getStartEnd(3);


        fontSizeTelwat = MyUtils.getInt(context, Constants.KEY_FONTSIZE_TELWAT);

        // A stored 0 is read as no saved size, so the default is used.
        if (fontSizeTelwat == 0)
            fontSizeTelwat = Constants.FONTSIZE_TELWAT_DEFAULT;

        tvReading.setTextSize(fontSizeTelwat);


        toolbar = (Toolbar) findViewById(R.id.app_bar);
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setTextSize(30);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        //Shows the Arabic name of the sura as the title
        titleView.setText("سورة" + DatabaseAccessor.getSuraNameBySuraId(suraID+"").getName_ar());

        // Must run before the text is set below, since it fills the text field.
        getDetails(suraID + "");

        fontAR = Typeface.createFromAsset(getAssets(), "fonts/DroidNaskhRegular.ttf");
        fontMeQuran = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");

        if (Constants.isArabicFontSupported) {
            // With the font supported, the raw text goes in as is with the me_quran typeface.
            tvReading.setText(text);
            tvReading.setTypeface(fontMeQuran);
        }

        else {
            tvReading.setTypeface(fontAR);
            // Otherwise the text is trimmed, passed through formatToDisplay, trimmed again and
            // parsed by Html.fromHtml, then shown as a spannable with the Droid Naskh typeface.
            tvReading.setText(Html.fromHtml(ArabicFarsiUrduGlyphUtils.formatToDisplay(text.trim()).trim()), TextView.BufferType.SPANNABLE);

        }

        detector = new SimpleGestureFilter(SuraDetailsActivity.this, this);
    }

    private Typeface fontAR;
    private Typeface fontMeQuran;
    private Typeface fontUthmani;

    /**
     * Appends to the text field rather than replacing it, so each instance must call it only once.
     * Suras "1" and "9" get no bismillah marker. An empty verse list leaves only the marker and the
     * newline.
     */
    public void getDetails(String id) {

        //Bismillah image for every sura except the first and the ninth
        if (!id.equals("1") && !id.equals("9"))
            text += "[img src=bismillah_mine/]";

        text += "\n";

        // Verses come in the order DatabaseAccessor returns them; each verse_id is trimmed and
        // parsed with Integer.parseInt, so a non-numeric id throws NumberFormatException.
        ArrayList<QuranDetails> list = DatabaseAccessor.getAllVersesBySuraId(id);
        String arabic = "";

        for (int i = 0; i < list.size(); i++) {

            // With the font supported, each verse ends with its number in the ornate parentheses
            // U+FD3F and U+FD3E, e.g. verse 7 becomes the content, three spaces, U+FD3F,
            // getArabicNumber(7), U+FD3E and five spaces; otherwise the number goes in curly
            // braces followed by a wider run of spaces.
            if (Constants.isArabicFontSupported) {
                arabic +=
                        list.get(i).getArabic_content().trim()

                                + "   \uFD3F" + MyUtils.getArabicNumber(Integer.parseInt(list.get(i).getVerse_id().trim())) + "\uFD3E     ";

            } else
                arabic += (

                        list.get(i).getArabic_content().trim()

                                + " {" + MyUtils.getArabicNumber(Integer.parseInt(list.get(i).getVerse_id().trim())) + "}           ");

        }

        // The verses come after the bismillah marker and newline that were appended above.
        text = text + arabic;

    }

    /**
     * Maps paraNum 1 to 30 onto the first and last sura it spans, e.g. 15 gives 17 and 18 and 30
     * gives 78 and 114; any other value leaves both fields as they were.
     */
    private void getStartEnd(int paraNum) {

        if (paraNum == 1) {
            startSura = 1;
            endSura = 2;
        } else if (paraNum == 2) {
            startSura = 2;
            endSura = 2;
        } else if (paraNum == 3) {
            startSura = 2;
            endSura = 3;
        } else if (paraNum == 4) {
            startSura = 3;
            endSura = 4;
        } else if (paraNum == 5) {
            startSura = 4;
            endSura = 4;
        } else if (paraNum == 6) {
            startSura = 4;
            endSura = 5;
        } else if (paraNum == 7) {
            startSura = 5;
            endSura = 6;
        } else if (paraNum == 8) {
            startSura = 6;
            endSura = 7;
        } else if (paraNum == 9) {
            startSura = 7;
            endSura = 8;
        } else if (paraNum == 10) {
            startSura = 8;
            endSura = 9;
        } else if (paraNum == 11) {
            startSura = 9;
            endSura = 11;
        } else if (paraNum == 12) {
            startSura = 11;
            endSura = 12;
        } else if (paraNum == 13) {
            startSura = 12;
            endSura = 15;
        } else if (paraNum == 14) {
            startSura = 15;
            endSura = 16;
        } else if (paraNum == 15) {
            startSura = 17;
            endSura = 18;
        } else if (paraNum == 16) {
            startSura = 18;
            endSura = 20;
        } else if (paraNum == 17) {
            startSura = 21;
            endSura = 22;
        } else if (paraNum == 18) {
            startSura = 23;
            endSura = 25;
        } else if (paraNum == 19) {
            startSura = 25;
            endSura = 27;
        } else if (paraNum == 20) {
            startSura = 27;
            endSura = 29;
        } else if (paraNum == 21) {
            startSura = 29;
            endSura = 33;
        } else if (paraNum == 22) {
            startSura = 33;
            endSura = 36;
        } else if (paraNum == 23) {
            startSura = 36;
            endSura = 39;
        } else if (paraNum == 24) {
            startSura = 39;
            endSura = 41;
        } else if (paraNum == 25) {
            startSura = 41;
            endSura = 45;
        } else if (paraNum == 26) {
            startSura = 46;
            endSura = 51;
        } else if (paraNum == 27) {
            startSura = 51;
            endSura = 57;
        } else if (paraNum == 28) {
            startSura = 58;
            endSura = 66;
        } else if (paraNum == 29) {
            startSura = 67;
            endSura = 77;
        } else if (paraNum == 30) {
            startSura = 78;
            endSura = 114;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept so the static showOverflowMenu and onOptionsItemSelected can reach the menu after
        // inflation.
        menu_2 = menu;

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is about to be shown, so the main group is hidden again every
        // time.
        showOverflowMenu(false);
        return true;
    }

    public static void showOverflowMenu(boolean showMenu) {
        // Returns early when no menu has been inflated yet.
        if (menu_2 == null)
            return;

        // The group is hidden for either argument value.
        menu_2.setGroupVisible(R.id.main_menu_group, false);
    }
    
    MenuItem decreaseFontSizeMenuitem,restoreFontSizeMenuitem;
    MenuItem increaseFontSizeMenuitem,readingMode;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Before any item is handled, the three play items are hidden and the reading mode and
        // font size titles reset; this relies on menu_2 having been set by onCreateOptionsMenu.
        playversebyverseMenuitem = menu_2.findItem(R.id.action_play_verse);
        playTranslationMenuitem = menu_2.findItem(R.id.action_play_translation);
        playWithoutTranslationMenuItem = menu_2.findItem(R.id.action_play_without_translation);

        playversebyverseMenuitem.setVisible(false);
        playTranslationMenuitem.setVisible(false);
        playWithoutTranslationMenuItem.setVisible(false);

        readingMode = menu_2.findItem(R.id.reading_mode);
        readingMode.setTitle(getResources().getString(R.string.onubad_mode));

        increaseFontSizeMenuitem = menu_2.findItem(R.id.action_increase_font);
        increaseFontSizeMenuitem.setTitle(getResources().getString(R.string.increase_font_size));

        decreaseFontSizeMenuitem = menu_2.findItem(R.id.action_decrease_font);
        decreaseFontSizeMenuitem.setTitle(getResources().getString(R.string.decrease_font_size));

        restoreFontSizeMenuitem = menu_2.findItem(R.id.action_restore_font);
        restoreFontSizeMenuitem.setTitle(getResources().getString(R.string.restore_font_size));


        int itemId = item.getItemId();
            // Respond to the action bar's Up/Home button
        if (itemId == android.R.id.home) {
                onBackPressed();
                return true;

        } else if (itemId == R.id.reading_mode) {
                Intent intent = new Intent(this, VersesListActivity2.class);
                // Stores telwat mode as off before switching, then passes the sura number to the
                // verse list as a String extra and finishes this screen.
                MyUtils.putBoolean(context, Constants.TELWAT_MODE_IS_ON, false);
                intent.putExtra("sura_no", "" + suraID);
                startActivity(intent);
                finish();


            //Increase, decrease or restore the telwat mode reading size
        } else if (itemId == R.id.action_increase_font) {

                fontSizeTelwat = fontSizeTelwat + 1;
                MyUtils.putFontSize(context, Constants.KEY_FONTSIZE_TELWAT, fontSizeTelwat);
                tvReading.setTextSize(fontSizeTelwat);

        } else if (itemId == R.id.action_decrease_font) {

                // Decreasing stops at FONTSIZE_TELWAT_DEFAULT minus 5; at that floor the same size
                // is saved and set again.
                if (fontSizeTelwat > (Constants.FONTSIZE_TELWAT_DEFAULT - 5)) {
                    fontSizeTelwat = (fontSizeTelwat - 1);
                }
                MyUtils.putFontSize(context, Constants.KEY_FONTSIZE_TELWAT, fontSizeTelwat);
                tvReading.setTextSize(fontSizeTelwat);


        } else if (itemId == R.id.action_restore_font) {
                fontSizeTelwat = Constants.FONTSIZE_TELWAT_DEFAULT;
                // Saves the default itself, so the next start reads it back rather than the stored
                // 0 fallback.
                MyUtils.putFontSize(context, Constants.KEY_FONTSIZE_TELWAT, Constants.FONTSIZE_TELWAT_DEFAULT);
                tvReading.setTextSize(Constants.FONTSIZE_TELWAT_DEFAULT);

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event first; super then dispatches it normally, so views still
        // get the touch.
        this.detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSwipe(int direction) {


        Intent intent = getIntent();

        // Reads the id from the intent that launched this instance, not the suraID field.
        int suraNumber = intent.getIntExtra("suraID", 1);

        switch (direction) {

            case SimpleGestureFilter.SWIPE_LEFT:

                Intent intentLeft = new Intent(this, SuraDetailsActivity.class);
                int nextSura = 0;
                // Left goes forward and wraps, e.g. 113 gives 114 and 114 gives 1.
                if (suraNumber == 114)
                    nextSura = 1;
                else
                    nextSura = suraNumber + 1;

                HomeSuraListActivity.suraId = nextSura;
                intentLeft.putExtra("suraID", nextSura);

                startActivity(intentLeft);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                finish();
                break;

            case SimpleGestureFilter.SWIPE_RIGHT: {
                Intent intentRight = new Intent(this, SuraDetailsActivity.class);
                int previousSura;
                // Right goes back and wraps, e.g. 2 gives 1 and 1 gives 114.
                if (suraNumber == 1)
                    previousSura = 114;
                else
                    previousSura = suraNumber - 1;

                HomeSuraListActivity.suraId = previousSura;
                intentRight.putExtra("suraID", previousSura);

                startActivity(intentRight);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                finish();
                break;
            }
            // Vertical swipes only record a label in swipeDirection and leave the screen as it is.
            case SimpleGestureFilter.SWIPE_DOWN:
                swipeDirection = "Swipe Down";
                break;
            case SimpleGestureFilter.SWIPE_UP:
                swipeDirection = "Swipe Up";
                break;

        }
    }

    @Override
    public void onDoubleTap() {

    }
}
