package com.melvolio.quranamharic;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.necessary.Constants;
import com.necessary.Downloader;
import com.necessary.DownloaderTask;
import com.necessary.MediaPlayerUtils;
import com.necessary.MyUtils;
import com.necessary.SharingKit;
import com.necessary.TextViewWithImages;
import com.melvolio.quranamharic.model.QuranDetails;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VersesListActivity2 extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {

    /**
     * Stored by onCreateOptionsMenu; onOptionsItemSelected and the static showOverflowMenu look
     * items up through it, so it must be set before either one runs.
     */
    public static Menu menu_2;
    /**
     * Row position to highlight and scroll to after the list is rebuilt; static, and set by row
     * clicks, bookmark clicks and the timer tick.
     */
    public static int indexforselection;
    /**
     * Created anew by each DownloadFileAndPlay.onPreExecute; it is null until the first download,
     * which is why the dismiss helpers catch every exception.
     */
    static ProgressDialog progress;
    /**
     * True from onResume until onPause.
     */
    public static boolean isActivityActive;
    private String langCode = "bn_muhi";
    private VersesAdapter adapter;
    private IndexableListView listView;
    private LinearLayout readingLayout, listLayout;
    /**
     * Rows filled by title() from DatabaseAccessor.getSura; column 2 of the first row is the sura
     * name, and column 0 is read as a verse number by addVerseToBookmark.
     */
    private List<String[]> suraDetails;
    /**
     * Replaced as a whole on the background thread in loadData; onResume loads it only while it is
     * still empty, and the adapter reads the field on every call.
     */
    private ArrayList<QuranDetails> versesItems;
    private SharedPreferences sp;
    private SharedPreferences.OnSharedPreferenceChangeListener ospcl;

    /**
     * Section labels from MyUtils.getSelections; the SectionIndexer methods parse every label as
     * an integer.
     */
    private ArrayList<String> mSections;
    private String sura_name;
    private Toolbar toolbar;
    TextView titleTextview;
    private Button btnInfo;
    private Button btnAllInfo;
    private RelativeLayout rlContainer;
    /**
     * Started in onCreate and cancelled in onDestroy; each one-second tick is where a finished
     * range file gets its row highlighted.
     */
    private MalibuCountDownTimer countDownTimer;
    private CheckBox playBismillahCheckbox, repeatCheckbox;
    private Typeface fontMeQuran; // Arabic font used when Constants.isArabicFontSupported is set
    private Typeface fontAR; // fallback Arabic font, used together with glyph reshaping
    private TextViewWithImages tvReading;

    private ImageView imgPrev, imgNext;
    private ImageView bismillahImageview;
    private MediaPlayer bismillahMediaPlayer;
    private CheckBox checked;
    int playclickindex;
    /**
     * Range cursor, 0-based in the sense that NumberDialog stores the start verse minus one;
     * playingAllAudio fetches the file it names, and onPostExecute advances it by one per file; -1
     * after share or bookmark clicks.
     */
    private int index = -1;
    /**
     * 1-based verse number of the file startMediaPlayer plays next; the completion listener raises
     * it after each file.
     */
    int indexStart;

    /**
     * When set, the chain jumps back to indexRepeat after indexLast instead of ending.
     */
    boolean bolRepeat;
    boolean bollBismillah;
    /**
     * playViewN, isTransltionN, positionN and isProgressShowingN hold prepareAudio's arguments
     * until the permission callback can replay them.
     */
    ImageView playViewN;
    /**
     * Last verse number of the range, inclusive; loadData resets it to the verse count, which also
     * bounds row highlighting.
     */
    int indexLast;
    /**
     * Start verse of the range, kept apart from indexStart so a repeat can restart from it.
     */
    int indexRepeat;
    private boolean isProgressShowing = true;
    Activity context;
    boolean isTransltionN;
    int positionN;
    boolean isProgressShowingN;
    private boolean isAllPause = true;
    /**
     * True while no single verse is playing; a row click flips it to false just as playback
     * starts, and the completion listeners flip it back.
     */
    private boolean isPause = true;
    /**
     * Row whose single-verse playback is running and shows the pause icon, or -1 when none is.
     */
    private int tempIndex = -1;
    private int fontSizeSura = 18;
    private int fontSizeVersesAra;
    /**
     * Static so the static stopPlaying, stopPlayingAll and stopAllAudio can cancel the running
     * download. Only the most recent task is kept here.
     */
    static DownloadFileAndPlay dp;
    /**
     * Written under the activity lock; stopMediaPlayer sets it so that a player still being
     * created in startMediaPlayer's background task is released once it is stored.
     */
    private volatile boolean mMediaPlayerStopped;
    /**
     * Current player of the range chain; it is assigned from a background thread, so reads and
     * writes go through stopMediaPlayer and the synchronized block in startMediaPlayer.
     */
    volatile MediaPlayer mMediaPlayer;
    /**
     * One Timer per touch; each touch cancels the previous one so only the latest hide is pending.
     */
    private Timer timer;
    private int defaultFontSizeVersesOthers = 16;
    private int defaultFontSizeSura = 18;
    private int defaultFontSizeVersesAra;

    private SharingKit sk;
    private int indexCurrentPlaying = 0;
    private MenuItem current_menuItem;
    /**
     * Used only for its size: startMediaPlayer begins a chain from an outside call only while the
     * list is empty, and NumberDialog clears it before each range.
     */
    ArrayList<String> fileNameList;
    /**
     * Copied from index when a chain starts and raised after each finished file.
     */
    int currntPlayingIndex;
    private int fontSizeVersesOther = 16;
    int timcounter = 1;
    /**
     * Set when a range starts or a file finishes; the next countdown tick clears it and refreshes
     * the list, so the redraw happens on the main thread within about a second.
     */
    boolean isaudiocomplete = false;
    String swipeDirection = "";

    MenuItem decreaseFontSizeMenuitem;
    MenuItem increaseFontSizeMenuitem;
    MenuItem restoreFontSizeMenuitem;
    DatabaseAccessor db;
    /**
     * Sura number, 1 to 114, copied from HomeSuraListActivity.suraId in onCreate; it drives
     * titles, file names, data loads and saved scroll keys.
     */
    int suraId;


    MenuItem readingMode;

    MenuItem playversebyverseMenuitem;

    MenuItem playTranslationMenuitem;

    MenuItem playWithoutTranslationMenuitem;
    private SimpleGestureFilter detector;

    /**
     * Builds a span for a verse-number word that, when clicked, scrolls the list so that verse's
     * row sits about halfway down.
     */
    private ClickableSpan getClickableSpan(final String word) {

        ClickableSpan clickableSpan = new ClickableSpan() {

            final String mWord;

            {
                // Captured in an instance initializer so every span keeps its own word.
                mWord = word;
            }

            @Override
            public void onClick(View widget) {

                // The word must be plain digits, or parseInt throws NumberFormatException; verse
                // numbers are 1-based and rows 0-based, so "5" selects row 4.
                int ver = Integer.parseInt(mWord);
                int indexForVerse = ver - 1;

                int selection = indexForVerse;
                View v = listView.getChildAt(0);
                int height = listView.getHeight();
                int top = (v == null) ? 0 : v.getHeight();
                // Offset is half the list height minus half the first child's height: a 1000 px
                // list with a 200 px first row puts the row 400 px from the top, or 500 px if no
                // child exists yet.
                listView.setSelectionFromTop(selection, height / 2 - top / 2);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The primary colour is read again on each redraw.
                ds.setColor(getResources().getColor(R.color.primaryColor));
            }
        };
        return clickableSpan;
    }

    /**
     * Builds the continuous reading text: each verse's Arabic text is trimmed and followed by the
     * same image marker and two spaces, then the whole string is trimmed once more; a sura with no
     * verses gives empty text.
     */
    public void getDetails(int suraId) {

        ArrayList<QuranDetails> verses;
        // The parameter shadows the suraId field, so callers choose which sura is read.
        verses = DatabaseAccessor.getAllVersesBySuraId(String.valueOf(suraId));
        String result = "";

        for (int i = 0; i < verses.size(); i++) {
            String verse = (verses.get(i).getArabic_content()).trim() + "[img src=ayat/]  ";
            result = result + verse;

        }

        // Size is set before the text so both branches below render at the stored Arabic size.
        tvReading.setTextSize(fontSizeVersesAra);

        // With the supported font the raw text is shown; otherwise the text is reshaped by
        // ArabicFarsiUrduGlyphUtils and drawn with the fallback font.
        if (Constants.isArabicFontSupported) {
            tvReading.setText(result.trim());
            tvReading.setTypeface(fontMeQuran);
        } else {
            tvReading.setTypeface(fontAR);
            result = ArabicFarsiUrduGlyphUtils.formatToDisplay(result.trim()).trim();
            tvReading.setText(result);
        }

    }

    /**
     * Order matters: fonts and default sizes come first, then views, stored sizes and title, then
     * list listeners and the reading text; the timer and gesture detector are set up even when the
     * block in between fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Older platforms get a fullscreen window; Lollipop and later get a coloured status bar
        // further down.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        // These defaults are what the restore-font menu item writes back; the stored sizes read
        // below override the current values.
        if (Constants.isArabicFontSupported) {
            fontSizeVersesAra = 25;
            defaultFontSizeVersesAra = 25;

        } else {
            fontSizeVersesAra = 22;
            defaultFontSizeVersesAra = 22;
        }

        fontAR = Typeface.createFromAsset(getAssets(), "fonts/DroidNaskhRegular.ttf");
        fontMeQuran = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");

        // Any failure in this block, such as a missing or non-numeric "sura_no" extra making
        // parseInt throw, is logged and skips the rest of the block.
        try {
            Intent i = getIntent();
            String sura_no = i.getStringExtra("sura_no");
            db = new DatabaseAccessor();
            setContentView(R.layout.verseslist_3);
            // Local sura number from the extra; the suraId field is still 0 until it is copied
            // from HomeSuraListActivity further down.
            int index = Integer.parseInt(sura_no);
            Log.v("today9", "index: " + index);
            Log.v("today9", "HomeSuraListActivity: " + HomeSuraListActivity.suraId);
            Log.v("today9", "suraId: " + suraId);


            imgPrev = (ImageView) findViewById(R.id.imgPrev);
            imgNext = (ImageView) findViewById(R.id.imgNext);


            // Sura 1 has no previous arrow and sura 114 no next arrow.
            if (index == 1) {
                imgPrev.setVisibility(View.GONE);

            } else if (index == 114) {
                imgNext.setVisibility(View.GONE);

            }

            // HomeSuraListActivity.suraId is set before startActivity because the new instance's
            // onCreate reads suraId from that static; this instance then finishes.
            imgPrev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(VersesListActivity2.this, VersesListActivity2.class);
                    HomeSuraListActivity.suraId = index - 1;
                    intent.putExtra("sura_no", HomeSuraListActivity.suraId + "");
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                    finish();

                }
            });
            imgNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(VersesListActivity2.this, VersesListActivity2.class);
                    HomeSuraListActivity.suraId = index + 1;
                    intent.putExtra("sura_no", HomeSuraListActivity.suraId + "");
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    finish();

                }
            });
            listLayout = (LinearLayout) findViewById(R.id.listLayout);
            readingLayout = (LinearLayout) findViewById(R.id.readingLayout);
            versesItems = new ArrayList<>();


            toolbar = (Toolbar) findViewById(R.id.app_bar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
            }


            Log.d("DDDDDD Sura no", sura_no);
            // These globals are reset at each instance start so a fresh sura opens with no range
            // play flagged.
            Constants.mediaPlayerstarted = false;
            Constants.menuNameOne = getResources().getString(R.string.play_verse_by_verse);
            context = VersesListActivity2.this;
            playclickindex = 0;
            isaudiocomplete = false;
            indexStart = 0;
            mMediaPlayer = null;
            Constants.isEnableAllplay = false;
            fileNameList = new ArrayList<>();
            currntPlayingIndex = 0;

            // Stored sizes replace the defaults; getDetails and the adapter read these fields.
            fontSizeVersesOther = MyUtils.getFontsize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, defaultFontSizeVersesOthers);
            fontSizeVersesAra = MyUtils.getFontsize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, defaultFontSizeVersesAra);
            fontSizeSura = MyUtils.getFontsize(context, Constants.KEY_SURA_FONT_SIZE, defaultFontSizeSura);

            titleTextview = (TextView) toolbar.findViewById(R.id.toolbar_title);
            btnInfo = (Button) toolbar.findViewById(R.id.btnInfo);


            bismillahImageview = (ImageView) findViewById(R.id.bismillahview);
            bismillahImageview.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.bismillah));

            sk = new SharingKit(context);

            indexCurrentPlaying = 0;
            // The field comes from the static rather than from the extra; the arrows and swipes
            // set both to the same value.
            suraId = HomeSuraListActivity.suraId;
            // title() also fills suraDetails and sura_name, which every adapter row reads, so it
            // has to run before any list load.
            showTitle();
            listView = (IndexableListView) findViewById(R.id.list_view);
            // A touch shows the arrows that make sense for this sura. Returning false lets the
            // list still scroll. Every touch cancels the earlier touch's Timer and schedules its
            // own hide after 8000 ms. The Handler is created here on the main thread, so the hide
            // runs on the UI thread rather than on the Timer's thread.
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Log.v("today8", "touch paay");
                    if (suraId == 1) {
                        imgNext.setVisibility(View.VISIBLE);
                    } else if (suraId == 114) {
                        imgPrev.setVisibility(View.VISIBLE);
                    } else {
                        imgNext.setVisibility(View.VISIBLE);
                        imgPrev.setVisibility(View.VISIBLE);
                    }

                    // hide the navigation arrows again after 8 seconds
                    final Handler handler = new Handler();
                    if (timer != null)
                        timer.cancel();
                    timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                public void run() {
                                    imgNext.setVisibility(View.GONE);
                                    imgPrev.setVisibility(View.GONE);
                                }
                            });
                        }
                    };
                    timer.schedule(task, 8000);
                    return false;
                }
            });


            sp = PreferenceManager.getDefaultSharedPreferences(context);
            // Kept in a field because SharedPreferences holds its listeners only weakly, so a
            // listener with no other reference could stop receiving changes.
            ospcl = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // addVerseToBookmark writes this key with the current time, so every bookmark
                    // change fires here and reloads the list without a dialog.
                    if ("BOOKMARK_CHANGED_CODE".equals(key)) {


                        Log.v("today9", "sharedPreferrence theke change hoy");
                        loadData(suraId, false, false, false);
                    } else if ("key_tab_clicked".equals(key)) {

                        stopPlaying();
                        stopPlayingAll();

                    }
                }
            };


            // Unregistered in onDestroy.
            sp.registerOnSharedPreferenceChangeListener(ospcl);

            tvReading = (TextViewWithImages) findViewById(R.id.tvReading);
            // Uses the sura number from the extra, which matches suraId when the screen was opened
            // by the arrows or swipes.
            getDetails(Integer.parseInt(sura_no));

            checked = (CheckBox) findViewById(R.id.checked);
            // Checked shows the reading text and hides the list; unchecked does the reverse.
            checked.setOnCheckedChangeListener((new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        readingLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        // Both branches add the keep-screen-on flag, so after the first toggle the
                        // screen stays on in either view.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        readingLayout.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            }));

        } catch (Exception e) {
            Log.v("today8", "1st exception: " + e.getMessage());
            e.printStackTrace();

        }


        // 35998 * 1000 is evaluated as an int, 35,998,000 ms, which fits; the timer ticks once per
        // second for almost ten hours.
        countDownTimer = new MalibuCountDownTimer(35998 * 1000, 1000);
        this.countDownTimer.start();


        // Fed every touch by dispatchTouchEvent and reports swipes back through onSwipe.
        detector = new SimpleGestureFilter(this,this);



    }

    /**
     * The first resume always loads because onCreate leaves versesItems empty; later resumes skip
     * the load once verses are present.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActivityActive = true;
        if (versesItems.size() == 0) {
            try {
                // The database is prepared before the first query; a failure is only logged, and
                // the load below still runs.
                DatabaseHelper.manageDatabase(this);
                DatabaseAccessor.initDB(this);

            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.v("today9", "Load hocche home suraId: " + HomeSuraListActivity.suraId);
            Log.v("today9", "Load hocche suraId: " + suraId);
            // isFirst is true, so the new adapter highlights no row.
            loadData(suraId, true, false, true);
        }
    }

    /**
     * The menu is kept statically so the item handlers can look up other items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu_2 = menu;
        return true;
    }

    /**
     * Hides the main group each time the menu is prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        showOverflowMenu(false);
        return true;
    }

    /**
     * Hides main_menu_group whenever called, and does nothing before onCreateOptionsMenu has
     * stored the menu.
     */
    public static void showOverflowMenu(boolean show) {


        if (menu_2 == null) {
            return;
        }

        menu_2.setGroupVisible(R.id.main_menu_group, false);
    }

    /**
     * Before dispatching, every selection refreshes the titles and icons of the play and font
     * items from file existence and the isEnableAllplay flag.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        readingMode = menu_2.findItem(R.id.reading_mode);
        readingMode.setTitle(getResources().getString(R.string.telwat_mode));

        /// PLAYING VERSE TO VERSE
        playversebyverseMenuitem = menu_2.findItem(R.id.action_play_verse);
        /// PLAYING BY TRANSLATION
        playTranslationMenuitem = menu_2.findItem(R.id.action_play_translation);
        // The translation icon switches to the download variant when the whole-sura file is not
        // yet in RECITER_FOLDER.
        File file = Downloader.getFile(MyUtils.getThreeDigits(suraId), MyUtils.getThreeDigits(suraId) + ".mp3", context, true, Constants.RECITER_FOLDER);
        if (file.exists() && file.isFile()) {
            playTranslationMenuitem.setIcon(R.drawable.ic_translation);

        } else {
            playTranslationMenuitem.setIcon(R.drawable.ic_translation_download);

        }
        playTranslationMenuitem.setTitle(getResources().getString(R.string.play_with_translation));
        /// ------- playWithoutTransaltion--------//
        playWithoutTranslationMenuitem = menu_2.findItem(R.id.action_play_without_translation);
        // Needed before the next check so that RECITER_FOLDER_without_translation matches the
        // stored reciter.
        setReciter();
        File file_without_translation = Downloader.getFile_without_translation(MyUtils.getThreeDigits(suraId), MyUtils.getThreeDigits(suraId) + ".mp3", context, false, Constants.RECITER_FOLDER_without_translation);
        if (file_without_translation.exists() && file_without_translation.isFile()) {
            playWithoutTranslationMenuitem.setIcon(R.drawable.play_with_translation);

        } else {
            playWithoutTranslationMenuitem.setIcon(R.drawable.play_and_download_with_translation);

        }
        playWithoutTranslationMenuitem.setTitle(getResources().getString(R.string.play_without_translation));

        /// INCREASE FONT SISE
        increaseFontSizeMenuitem = menu_2.findItem(R.id.action_increase_font);
        increaseFontSizeMenuitem.setTitle(getResources().getString(R.string.increase_font_size));

        ///DECRASE FONT SIZE
        decreaseFontSizeMenuitem = menu_2.findItem(R.id.action_decrease_font);
        decreaseFontSizeMenuitem.setTitle(getResources().getString(R.string.decrease_font_size));

        /// RESTORE FONT SIZE
        restoreFontSizeMenuitem = menu_2.findItem(R.id.action_restore_font);
        restoreFontSizeMenuitem.setTitle(getResources().getString(R.string.restore_font_size));



        // While a range is playing, the play item reads as pause, and selecting it stops the
        // range.
        if (Constants.isEnableAllplay){
            playversebyverseMenuitem.setTitle(getResources().getString(R.string.pause));
            playversebyverseMenuitem.setIcon(R.drawable.ic_pause);
        }else {
            playversebyverseMenuitem.setTitle(getResources().getString(R.string.play_verse_by_verse));
            playversebyverseMenuitem.setIcon(R.drawable.ic_play);
        }




// handle item selection
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
                this.onBackPressed();
                return true;

        } else if (itemId == R.id.reading_mode) {


                //check if telwat mode is on or off. if off, open it.
                Intent intent = new Intent(this, SuraDetailsActivity.class);

                // The flag is stored before the other activity starts, and this one then finishes.
                MyUtils.putBoolean(context, Constants.TELWAT_MODE_IS_ON, true);
                Log.v("today5", "suraID: " + suraId);
                intent.putExtra("suraID", suraId);
                Toast.makeText(context, R.string.need_oju, Toast.LENGTH_LONG).show();
                startActivity(intent);
                finish();


        } else if (itemId == R.id.action_play_verse) {

                Log.v("myage", "ekhane ashe kan??");

                // Acts as a toggle: a running range is stopped completely; otherwise the reciter
                // is asked for first if none is stored, then the range dialog opens.
                if (Constants.isEnableAllplay){
                    Constants.menuNameOne = getResources().getString(R.string.play_verse_by_verse);
                    dismissProgress();
                    isAllPause = !isAllPause;
                    stopPlaying();
                    stopPlayingAll();
                    stopMediaPlayer();
                    Constants.isEnableAllplay = false;
                }else {
                    if(MyUtils.getReciterValue(context,Constants.KEY_RECITER).isEmpty()){reciterChoiceDialog(context);}
                    else {NumberDialog();}
                }



        } else if (itemId == R.id.action_play_translation) {

                // Passes the index field and isProgressShowing field; true selects the whole-sura
                // translation file.
                playingAllAudio(index, isProgressShowing, true);



        } else if (itemId == R.id.action_play_without_translation) {

                // With no reciter stored, the dialog stores one and then starts the same playback.
                if (MyUtils.getString(context, Constants.KEY_RECITER).equals("")) {
                    reciterChoiceDialogForTranslation(context, index, isProgressShowing, false);
                } else {
                    playingAllAudioWithoutTranslation(index, isProgressShowing, false);
                }



        } else if (itemId == R.id.action_increase_font) {
                // All three sizes move by one together and are stored at once; nothing bounds
                // them.
                fontSizeVersesAra = fontSizeVersesAra + 1;
                fontSizeVersesOther = fontSizeVersesOther + 1;
                fontSizeSura = fontSizeSura + 1;
                MyUtils.putFontSize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, fontSizeVersesAra);
                MyUtils.putFontSize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, fontSizeVersesOther);
                MyUtils.putFontSize(context, Constants.KEY_SURA_FONT_SIZE, fontSizeSura);

                // A new adapter with isFirst true redraws every row at the new sizes without a
                // highlight, and getDetails rebuilds the reading text to match.
                adapter = new VersesAdapter(true);
                listView.setAdapter(adapter);
                getDetails(suraId);
        } else if (itemId == R.id.action_decrease_font) {
                fontSizeVersesAra = fontSizeVersesAra - 1;
                fontSizeVersesOther = fontSizeVersesOther - 1;
                fontSizeSura = fontSizeSura - 1;
                MyUtils.putFontSize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, fontSizeVersesAra);
                MyUtils.putFontSize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, fontSizeVersesOther);
                MyUtils.putFontSize(context, Constants.KEY_SURA_FONT_SIZE, fontSizeSura);

                adapter = new VersesAdapter(true);
                listView.setAdapter(adapter);
                getDetails(suraId);
        } else if (itemId == R.id.action_restore_font) {
                // Defaults are written first and then read back, so the fields and the stored
                // values agree.
                MyUtils.putFontSize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, defaultFontSizeVersesAra);
                MyUtils.putFontSize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, defaultFontSizeVersesOthers);
                MyUtils.putFontSize(context, Constants.KEY_SURA_FONT_SIZE, defaultFontSizeSura);
                fontSizeVersesOther = MyUtils.getFontsize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, defaultFontSizeVersesOthers);
                fontSizeVersesAra = MyUtils.getFontsize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, defaultFontSizeVersesAra);
                fontSizeSura = MyUtils.getFontsize(context, Constants.KEY_SURA_FONT_SIZE, defaultFontSizeSura);
                adapter = new VersesAdapter(true);
                listView.setAdapter(adapter);
                getDetails(suraId);



        }


        // Returns the superclass result even for handled items.
        return super.onOptionsItemSelected(item);
    }

    /**
     * onTick touches listView and adapter, so the timer must not outlive the activity; nor must
     * the preference listener registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();


        countDownTimer.cancel();
        if (sp != null)
            sp.unregisterOnSharedPreferenceChangeListener(ospcl);
    }

    /**
     * Runs a database query through title() on each call.
     */
    private void showTitle() {
        this.titleTextview.setText(title());
    }


    /**
     * Loads versesItems on a worker thread, then on the main thread rebuilds sections, sets
     * indexLast to the verse count, installs a new adapter and restores this sura's saved scroll
     * position.
     */
    private void loadData(final int sId, final boolean isProgressShowing, final boolean fromDetailsPage, final boolean isFirst) {
        try {
            new AsyncTask<String, String, String>() {

                private ProgressDialog progressDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // An empty section list is in place while the load runs.
                    mSections = new ArrayList<String>();

                    if (isProgressShowing) {
                        Log.v("today8", "pre execution shesh1");
                        progressDialog = new ProgressDialog(context);
                        Log.v("today8", "pre execution shesh2");
                        progressDialog.setTitle("Loading Sura");
                        progressDialog.setMessage("Please wait ...");
                        progressDialog.show();
                    }
                    Log.v("today8", "pre execution shesh");
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        System.out.println("json table name " + Constants.TRANSLATOR_TABLE);
                        Log.v("today9", "sId: " + sId);
                        // Runs on the background thread; a failure keeps the previous list, and
                        // onPostExecute still runs.
                        versesItems = DatabaseAccessor.getAllVersesBySuraId(String.valueOf(sId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    try {
                        mSections = MyUtils.getSelections(versesItems.size());
                        // Resets the range end to the whole sura, so a reload also changes what
                        // rows may be highlighted.
                        indexLast = versesItems.size();
                        Constants.menuNameOne = getResources().getString(R.string.play_verse_by_verse);
                        adapter = new VersesAdapter(isFirst);
                        listView.setAdapter(adapter);
                        // Keys come from the suraId field: for sura 2 they are "2POSLISTVIEW" and
                        // "2POSLISTVIEWTOP", written by onPause.
                        listView.setSelectionFromTop(MyUtils.getInt(context, (suraId + "POSLISTVIEW")), MyUtils.getInt(context, (suraId + "POSLISTVIEWTOP")));
                        // The dialog exists only when isProgressShowing was true in onPreExecute.
                        if (isProgressShowing) {
                            progressDialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        } catch (Exception e) {
            Log.v("today8", "exception paay: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Maps the stored reciter to the no-translation base URL and folder in Constants; a stored
     * value matching none of the three leaves the previous values in place.
     */
    private void setReciter(){
        String reciterName = MyUtils.getString(context, Constants.KEY_RECITER);
        Log.v("today7", "1st e call hoy reciter name: "+reciterName);
        if (reciterName.equals(Constants.reciterMaher)) {
            Log.v("today6", "maher is selected");

            Constants.RECITER_URL_without_translation = "http://audio.example/quranicaudio/maher_256/";
            Constants.RECITER_FOLDER_without_translation = "MAHER_without_translation/";

        } else if (reciterName.equals(Constants.reciterJaber)) {
            Log.v("today6", "Jaber is selected");
            Constants.RECITER_URL_without_translation = "http://audio.example/quranicaudio/abdullaah_alee_jaabir_studio/";
            Constants.RECITER_FOLDER_without_translation = "JABER_without_translation/";


        } else if (reciterName.equals(Constants.reciterRahman)) {
            Log.v("today6", "rahman sudais is selected");
            Constants.RECITER_URL_without_translation = "http://audio.example/quranicaudio/abdurrahmaan_as-sudays/";
            Constants.RECITER_FOLDER_without_translation = "RAHMAN_without_translation/";

        }
    }


    /**
     * Plays the whole sura without translation: the file name and URL are stored in Constants for
     * PlayerActivityWithoutTranslation, which is started directly if the file exists or after
     * DownloaderTask finishes.
     */
    private void playingAllAudioWithoutTranslation(final int index, final boolean isProgressShowing, boolean isForTranslation) {
        setReciter();
        // This local shadows the field and holds the three-digit form used in paths.
        final String suraId = MyUtils.getThreeDigits(VersesListActivity2.this.suraId);
        final String fileName = MyUtils.getThreeDigits(VersesListActivity2.this.suraId) + ".mp3";
        final String url = Constants.RECITER_URL_without_translation + fileName;
        Constants.folderName = Constants.RECITER_FOLDER_without_translation;
        Constants.AudiofileName = fileName;
        Constants.fileName = fileName;
        Constants.fileUrl = url;
        Log.v("today6","url: "+url);
        final File file = Downloader.getFile_without_translation(suraId, fileName, context, isForTranslation, Constants.RECITER_FOLDER_without_translation);
        if (file.exists() && file.isFile()) {
            startActivity(new Intent(this, PlayerActivityWithoutTranslation.class));


        } else {
            if (MyUtils.isNetworkAvailable(context)) {
                Log.v("today7", "key Reciter: "+Constants.reciterName);
                String reciterName = null;
                // The reciter label for the download title is chosen from the folder that
                // setReciter just set.
                if(Constants.RECITER_FOLDER_without_translation.equals("JABER_without_translation/")){
                    reciterName = getResources().getString(R.string.qari_jaber);
                }else if(Constants.RECITER_FOLDER_without_translation.equals("RAHMAN_without_translation/")){
                    reciterName = getResources().getString(R.string.qari_sudais);
                }else if(Constants.RECITER_FOLDER_without_translation.equals("MAHER_without_translation/")){
                    reciterName = getResources().getString(R.string.qari_muaikili);
                }
                String forTitle = title()+","+reciterName;
                // The Handler is created on the main thread, so starting the player from
                // handleMessage runs there.
                new DownloaderTask(VersesListActivity2.this, suraId,forTitle, null, new Handler() {

                    @Override
                    public void handleMessage(Message msg) {

                        Constants.AudiofileName = fileName;
                        Intent i = new Intent(VersesListActivity2.this, PlayerActivityWithoutTranslation.class);
                        startActivity(i);


                        super.handleMessage(msg);
                    }

                }).execute(fileName, url);
            } else
                MyUtils.showToast("No internet", context);
        }
    }


    /**
     * Two modes: with isForTranslation the whole-sura file is played in PlayerActivity; otherwise
     * one step of range play fetches the file named by index and, through DownloadFileAndPlay,
     * moves on to the next one.
     */
    private void playingAllAudio(final int index, final boolean isProgressShowing, boolean isForTranslation) {

        final String sura_id;
        final String fileName;
        final String url;
        if (isForTranslation) {
            sura_id = MyUtils.getThreeDigits(suraId);
            fileName = MyUtils.getThreeDigits(suraId) + ".mp3";
            url = "http://audio.example/quran_mp3/spanish/" + fileName;
            Constants.folderName = sura_id;
            Constants.AudiofileName = fileName;
            Constants.fileName = fileName;
            Constants.fileUrl = url;
        } else {
            sura_id = MyUtils.getThreeDigits(suraId);
            // Index 0 fetches file 1; any other index fetches the file with that number. A range
            // from 3 starts with index 2, so file 2 is fetched first, then 3, 4 and so on.
            if (index == 0) {
                fileName = MyUtils.getThreeDigits(index + 1) + ".mp3";
            } else {
                fileName = MyUtils.getThreeDigits(index) + ".mp3";
            }

            url = Constants.RECITER_URL + sura_id + fileName;
        }
        // The range steps stop once index passes indexLast: for a range 3 to 5, index runs 2, 3,
        // 4, 5, then at 6 neither branch below starts anything.
        File file = Downloader.getFile(sura_id, fileName, context, isForTranslation, Constants.RECITER_FOLDER);
        if (file.exists() && file.isFile()) {
            if (isForTranslation) {
                startActivity(new Intent(this, PlayerActivity.class));
            } else {


                dismissProgress();
                // Callers pass the field, so this.index and the parameter agree; the chain is
                // started only while no range player exists.
                if (this.index < indexLast) {
                    dismissProgress();
                    if (mMediaPlayer == null) {
                        startMediaPlayer(index, isForTranslation, false);
                    }
                }

                if (this.index <= indexLast) {


                    // isfileexists true makes onPostExecute skip starting the player and only
                    // advance index, so existing files are passed over one task at a time.
                    dp = new DownloadFileAndPlay(sura_id, fileName, url, false, true, isForTranslation, true);
                    dp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } else {
            if (isForTranslation) {
                if (MyUtils.isNetworkAvailable(context)) {
                    new DownloaderTask(VersesListActivity2.this, sura_id, fileName, null, new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            Constants.AudiofileName = fileName;
                            Intent i = new Intent(VersesListActivity2.this, PlayerActivity.class);
                            startActivity(i);
                            super.handleMessage(msg);
                        }

                    }).execute(fileName, url);
                } else
                    MyUtils.showToast("No internet", context);
            } else {
                if (MyUtils.isNetworkAvailable(context)) {
                    if (this.index <= indexLast) {
                        System.out.println("json check five ");
                        System.out.println("json is progress showing " + isProgressShowing);
                        System.out.println("json is filename  " + fileName);
                        // The download task shows the dialog only when asked to, and its
                        // onPostExecute may start the chain.
                        dp = new DownloadFileAndPlay(sura_id, fileName, url, isProgressShowing, true, isForTranslation, false);
                        System.out.println("json check six ");
                        Constants.isFrodDownload = true;
                        dp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    MyUtils.showToast("No internet", context);
                    // Without a network the range flag is cleared, so the menu returns to its play
                    // state.
                    Constants.isEnableAllplay = false;
                }
            }
        }
    }

    /**
     * Any exception is swallowed, including the null progress before the first download.
     */
    void dismissProgress() {
        try {
            if (progress.isShowing())
                progress.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Request code 0 comes from prepareAudio, which asks for write and then read, so results 0 and
     * 1 are those two.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Log.v("today", "allow kora hoise");
                // Flips isPause the same way prepareAudio does before playing the saved verse.
                isPause = !isPause;
                playingAudio(positionN, isProgressShowingN, playViewN, isTransltionN);

            } else {
                Log.v("today", "deny kora hoise");
            }
        }
    }

    /**
     * Saves its arguments in the *N fields so onRequestPermissionsResult can resume the same
     * verse. isPause flips only when playback actually starts, either here or in the callback.
     */
    private void prepareAudio(int position, boolean isProgressShowing, ImageView playView, boolean isForTranslation) {
        positionN = position;
        isProgressShowingN = isProgressShowing;
        playViewN = playView;
        isTransltionN = isForTranslation;
        int hasReadPermission = ContextCompat.checkSelfPermission(VersesListActivity2.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasWritePermission = ContextCompat.checkSelfPermission(VersesListActivity2.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasReadPermission == PackageManager.PERMISSION_GRANTED && hasWritePermission == PackageManager.PERMISSION_GRANTED) {
            isPause = !isPause;
            playingAudio(position, isProgressShowing, playView, isForTranslation);
        } else {
            ActivityCompat.requestPermissions(VersesListActivity2.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);


        }
    }

    /**
     * Plays one verse: position 0 maps to verse file 1; an existing file plays at once, otherwise
     * any running download is cancelled and a new single-verse DownloadFileAndPlay is started.
     */
    private void playingAudio(int position, boolean isProgressShowing, ImageView playView, boolean isForTranslation) {

        String sura_id = MyUtils.getThreeDigits(suraId);
        String fileName = MyUtils.getThreeDigits(position + 1) + ".mp3";
        String url = Constants.RECITER_URL + sura_id + fileName;

        final File file = Downloader.getFile(sura_id, fileName, context, isForTranslation, Constants.RECITER_FOLDER);

        if (file.exists() && file.isFile()) {
            Log.v("today", "ret file exist kore");
            // Assigned to the static field so the static stopPlaying can stop and release it.
            mediaPlayer = MediaPlayerUtils.playFile(context, file, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    // On completion the list is rebuilt so the row loses its pause icon, and
                    // isPause and tempIndex go back to idle.
                    adapter = new VersesAdapter(false);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(indexforselection);

                    isPause = !isPause;
                    tempIndex = -1;

                    stopPlaying();

                }
            });
        } else {
            Log.v("today", "ret file exist kore na");
            if (dp != null) {
                dp.cancel(true);
                dp = null;
                stopPlaying();
            }

            if (MyUtils.isNetworkAvailable(context)) {
                // Runs on AsyncTask's default serial executor, unlike the range steps, which use
                // the thread pool.
                dp = new DownloadFileAndPlay(sura_id, fileName, url, isProgressShowing, false, playView, isForTranslation, false);
                dp.execute();
            } else
                MyUtils.showToast("No internet", context);
        }
    }


    /**
     * Static twin of dismissProgress for the static stop methods.
     */
    public static void dismissProgress1() {
        try {
            if (progress.isShowing())
                progress.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Stops and releases the single-verse player and cancels the last download task; every failure
     * is caught and printed.
     */
    public static void stopPlaying() {
        try {
            dismissProgress1();

            if (mediaPlayer != null) {
                try {
                    // stop is wrapped separately because MediaPlayer throws IllegalStateException
                    // when stopped in the wrong state, and release must still run.
                    mediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (dp != null) {
                dp.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void stopPlayingAll() {
        try {
            dismissProgress1();

            if (mediaPlayerAll != null) {
                try {
                    mediaPlayerAll.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayerAll.release();
                mediaPlayerAll = null;
            }
            if (dp != null) {
                dp.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Static so static callers can reach the player of the currently playing single verse.
     */
    static MediaPlayer mediaPlayer;
    static MediaPlayer mediaPlayerAll;


    /**
     * Toggles a database bookmark for the first verse number in suraDetails, then bumps
     * "BOOKMARK_CHANGED_CODE" with the current time so the preference listener reloads, and
     * reloads directly as well.
     */
    private void addVerseToBookmark(int surah_no, int position) {
        int verseNo = Integer.parseInt(suraDetails.get(0)[0]);


        boolean isAdded = DatabaseAccessor.addToBookmark(surah_no, verseNo, position);
        MyUtils.putLongValue(context, "BOOKMARK_CHANGED_CODE", System.currentTimeMillis());
        // "Bookmarked" appears only when the add succeeded and position is 1; every other case
        // shows the removal message.
        if (isAdded && position == 1)
            Toast.makeText(context, "Bookmarked", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(context, "Bookmark removed", Toast.LENGTH_SHORT).show();
        loadData(HomeSuraListActivity.suraId, false, true, false);
    }


    /**
     * Stops every player and download before finishing; finish only schedules the teardown, so the
     * resets after it still run.
     */
    @Override
    public void onBackPressed() {

        Log.i("DREG", "Back Pressed");

        stopPlaying();
        stopPlayingAll();
        if (dp!=null){
            dp.cancel(true);
        }


        VersesListActivity2.this.finish();


        Constants.menuNameOne = getResources().getString(R.string.play_verse_by_verse);
        dismissProgress();
        isAllPause = !isAllPause;
        stopPlaying();
        stopPlayingAll();
        stopMediaPlayer();
        Constants.isEnableAllplay = false;
    }

    /**
     * Static, so it reaches only the static players and the download task, not the range chain's
     * mMediaPlayer.
     */
    public static void stopAllAudio() {
        dismissProgress1();
        stopPlaying();
        stopPlayingAll();
        if (dp!=null){
            dp.cancel(true);
        }
        System.out.println("pause in verseslist");
    }

    /**
     * Unless "key_continuous_play" is stored true, leaving the screen stops every player; the
     * scroll position is saved in all cases.
     */
    @Override
    public void onPause() {
        super.onPause();
        isActivityActive = false;
        System.out.println("verseslist activity called");
        if (!MyUtils.getBoolValue(context, "key_continuous_play")) {
            VersesListActivity2.stopAllAudio();
            stopMediaPlayer();
            stopBismillahMediaPlayer();

            if (Constants.isEnableAllplay) {
                Constants.menuNameOne = getResources().getString(R.string.play_verse_by_verse);
                dismissProgress();
                isAllPause = !isAllPause;
                stopPlaying();
                stopPlayingAll();
                stopMediaPlayer();
                Constants.isEnableAllplay = false;
            } else {
                Constants.menuNameOne = getResources().getString(R.string.pause);
                dismissProgress();
                isAllPause = !isAllPause;
                stopPlaying();
                stopPlayingAll();
                // In this branch the range cursor is set to 1.
                index = 1;
                isProgressShowing = true;
                Constants.isEnableAllplay = false;
            }
        }


        // remember the scroll position of this sura
        int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        // The offset is the first row's top minus the list's top padding: a row scrolled 40 px
        // above the padding gives -40, which loadData later passes back to setSelectionFromTop.
        int top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());

        MyUtils.putInt(context, (suraId + "POSLISTVIEW"), index);
        MyUtils.putInt(context, (suraId + "POSLISTVIEWTOP"), top);
        listView.setSelectionFromTop(index, top);
    }

    /**
     * Builds the verse rows from versesItems; isFirst suppresses the highlighted row, and the
     * SectionIndexer methods read mSections.
     */
    public class VersesAdapter extends BaseAdapter implements SectionIndexer {
        private LayoutInflater mInflater;
        boolean isFirst;

        public VersesAdapter(boolean isFirst) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.isFirst = isFirst;
        }


        @Override
        public int getCount() {
            return versesItems.size();
        }

        @Override
        public Object getItem(int i) {
            return versesItems != null && versesItems.size() > i ? versesItems.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return 0L;
        }

        /**
         * Views are recycled through a ViewHolder stored as the tag, so every row-specific value
         * and listener is set again on each call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;


            try {
                if (convertView == null) {

                    convertView = mInflater.inflate(R.layout.verses_list_content3, null);

                    holder = new ViewHolder();

                    holder.mainContainer = convertView.findViewById(R.id.main_container);
                    holder.versesAra = (TextView) convertView.findViewById(R.id.view_verses_ara);
                    holder.versesOthers = (TextView) convertView.findViewById(R.id.view_verses_others);
                    holder.playView = (ImageView) convertView.findViewById(R.id.playView);
                    holder.shareView = (ImageView) convertView.findViewById(R.id.shareView);
                    holder.bookmarkView = (ImageView) convertView.findViewById(R.id.bookmarkView);
                    holder.suraView = (TextView) convertView.findViewById(R.id.suraView);
                    holder.txtShaneNujul = (TextView) convertView.findViewById(R.id.view_shane_nujul);
                    holder.txtBaykhkha = (TextView) convertView.findViewById(R.id.view_baykkha);
                    holder.txtTika = (TextView) convertView.findViewById(R.id.view_tika);
                    holder.txtJogoshutro = (TextView) convertView.findViewById(R.id.view_jogshutro);
                    holder.txtMulniti = (TextView) convertView.findViewById(R.id.view_mulniti);
                    holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear_lay);
                    // linear_lay is hidden once when the row is inflated; the holder then keeps
                    // R.id.linear in the same field.
                    holder.linearLayout.setVisibility(View.GONE);
                    holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear);

                    holder.txtSurahShaneNujul = (TextView) convertView.findViewById(R.id.txtShaneNujul);
                    holder.txtNamkoron = (TextView) convertView.findViewById(R.id.txtNamkoron);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                final String finalTranslation = versesItems.get(position).getOther_content().trim();
                // The non-greedy pattern removes each parenthesised part and one following space:
                // "abc (12) def" becomes "abc def".
                String finalContent = versesItems.get(position).getArabic_content().replaceAll("\\(.*?\\) ?", "");


                if (Constants.isArabicFontSupported) {
                    holder.versesAra.setText(finalContent.trim());
                    holder.versesAra.setTypeface(fontMeQuran);
                } else {
                    holder.versesAra.setTypeface(fontAR);
                    finalContent = ArabicFarsiUrduGlyphUtils.formatToDisplay(finalContent.trim()).trim();
                    holder.versesAra.setText(finalContent);

                }

                holder.suraView.setVisibility(View.VISIBLE);
                final String verse_id = versesItems.get(position).getVerse_id();

                String suraFullDetails;
                holder.shareView.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.share));
                // verse_id must be numeric, or parseInt throws and the catch below returns the row
                // partly filled.
                suraFullDetails = "(" + sura_name + " - " + MyUtils.getHindiNumber(Integer.parseInt(verse_id)) + ")";
                holder.versesOthers.setText(finalTranslation);
                holder.suraView.setText(suraFullDetails.trim());
                holder.versesOthers.setTextSize(fontSizeVersesOther);
                holder.versesAra.setTextSize(fontSizeVersesAra);
                holder.suraView.setTextSize(fontSizeSura);


                holder.versesAra.setVisibility(View.VISIBLE);
                holder.versesOthers.setVisibility(View.VISIBLE);


// THIS IS USED FOR CHANGING PLAY PAUSE ICON
                if (!isPause && tempIndex == position) {
                    holder.playView.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.pause));
                } else {
                    Log.d("DREGDREG", "" + MyUtils.does_ayat_exists(context, position, false, VersesListActivity2.this.suraId));
                    if (MyUtils.does_ayat_exists(context, position, false, VersesListActivity2.this.suraId)) {
                        holder.playView.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.play));
                    } else
                        holder.playView.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.download_and_play));
                }

                // While the stored "play" value is 0, this row gets the plain play icon and the
                // value becomes 1, so later rows skip it.
                if (MyUtils.getInt(context, "play") == 0) {
                    holder.playView.setImageResource(R.drawable.play);
                    MyUtils.putInt(context, "play", 1);
                }


                holder.playView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // With nothing playing, every player is stopped and this row is marked
                        // before playback; otherwise the click stops the current verse.
                        if (isPause) {
                            stopMediaPlayer();
                            tempIndex = position;
                            indexforselection = position;
                            Log.v("today", "change ta dekha jabe");
                            VersesListActivity2.stopPlaying();
                            VersesListActivity2.stopPlayingAll();
                            stopMediaPlayer();

                            Constants.isEnableAllplay = false;
                            // Before Marshmallow there is no runtime permission, so the flag is
                            // flipped here; on newer platforms prepareAudio flips it once
                            // permission is held.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                Log.v("today", "marshmallow pay nai");
                                isPause = !isPause;

                                playingAudio(position, true, holder.playView, false);
                                Log.v("today", "marshmallow er niche");
                            } else {
                                Log.v("today", "marshmallow paise");
                                prepareAudio(position, true, holder.playView, false);
                            }
                        } else {
                            isPause = !isPause;
                            tempIndex = -1;
                            indexforselection = position;
                            VersesListActivity2.stopPlaying();
                            stopMediaPlayer();


                        }

                        // A new adapter redraws every row's play icon, and the list scrolls back
                        // to the clicked row.
                        adapter = new VersesAdapter(false);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        listView.setSelection(indexforselection);
                    }
                });

                holder.shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopPlaying();
                        stopPlayingAll();
                        index = -1;
                        adapter.notifyDataSetChanged();
                        String shareContent = versesItems.get(position).getArabic_content();
                        // title() queries the database again for each share.
                        String shareSuraView = "(" + title() + " - " + MyUtils.getHindiNumber(versesItems.get(position).getVerse_id()) + ")";
                        sk.sendViaIntent(context, shareContent + "\n" + shareSuraView + "\n" + finalTranslation);
                    }
                });


                // Bookmark state lives in a preference keyed by "bookmark" plus the verse's id; an
                // empty value means not bookmarked, and the click toggles it.
                final String versesID = versesItems.get(position).getId();
                if (MyUtils.getString(context, "bookmark" + versesID).equals("")) {
                    holder.bookmarkView.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.bookmark_plus));
                } else {
                    holder.bookmarkView.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.bookmark_minus));
                }
                holder.bookmarkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        stopPlaying();
                        stopPlayingAll();
                        index = -1;
                        indexforselection = position;

                        if (MyUtils.getString(context, "bookmark" + versesID).equals("")) {
                            MyUtils.putString(context, "bookmark" + versesID, versesID);
                            holder.bookmarkView.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.bookmark_minus));
                            Toast.makeText(getApplicationContext(), "Bookmarked", Toast.LENGTH_SHORT).show();
                        } else {
                            MyUtils.putString(context, "bookmark" + versesID, "");
                            holder.bookmarkView.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.bookmark_plus));
                            Toast.makeText(getApplicationContext(), "Bookmark Removed", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                // Highlighted only for the selected row, only when this adapter is not the first
                // one, and only below indexLast: with indexLast 7, rows 0 to 6 qualify.
                if (indexforselection == position && !isFirst && indexforselection < indexLast) {
                    convertView.setBackgroundColor(Color.parseColor("#d7decc"));
                } else
                    convertView.setBackgroundColor(Color.parseColor("#ffffff"));


            } catch (Exception e) {
                e.printStackTrace();

            }


            return convertView;
        }

        /**
         * Section labels are verse numbers; a positive label maps to its 0-based row, so "10"
         * gives 9, while 0 stays 0.
         */
        @Override
        public int getPositionForSection(int section) {
            int position = Integer.parseInt(mSections.get(section));
            return position > 0 ? position - 1 : position;
        }

        /**
         * Returns the label value found at the given index of mSections.
         */
        @Override
        public int getSectionForPosition(int position) {
            Log.i("DREG", "Selection = " + position);
            return Integer.parseInt(mSections.get(position));
        }

        @Override
        public Object[] getSections() {
            return mSections.toArray(new String[mSections.size()]);
        }


        class ViewHolder {
            View mainContainer;

            TextView versesAra, versesOthers, suraView, txtShaneNujul, txtBaykhkha, txtTika, txtJogoshutro, txtMulniti, txtSurahShaneNujul, txtNamkoron;

            ImageView playView, shareView, bookmarkView;

            LinearLayout linearLayout;
        }
    }

    /**
     * Downloads one verse file on a worker thread, then on the main thread either opens
     * PlayerActivity, takes one range step, or plays a single verse.
     */
    class DownloadFileAndPlay extends AsyncTask<String, String, String> {


        String suraID;
        String fileName;
        String url;
        boolean isProgressShowing;
        boolean isAll;
        ImageView playView;
        boolean isTranslation;
        /**
         * True when the file was already present, so only the index advance is wanted.
         */
        boolean isfileexists;

        /**
         * Re-shows the shared dialog when asked to; otherwise dismisses it, so background range
         * steps show none.
         */
        void showProgress() {
            try {
                if (isProgressShowing) {
                    progress.dismiss();
                    progress.show();

                } else
                    progress.dismiss();
            } catch (Exception e) {
            }
        }

        /**
         * Range-play form, with no row icon.
         */
        public DownloadFileAndPlay(String suraID, String fileName, String url, boolean isProgressShowing, boolean isAll, boolean isTranslation, boolean isfileexists) {
            this.suraID = suraID;
            this.fileName = fileName;
            this.url = url;
            this.isProgressShowing = isProgressShowing;
            this.isAll = isAll;
            this.isTranslation = isTranslation;
            this.isfileexists = isfileexists;
        }

        public DownloadFileAndPlay(String suraID, String fileName, String url, boolean isProgressShowing, boolean isAll, ImageView playView, boolean isTranslation, boolean isfileexists) {
            this.suraID = suraID;
            this.fileName = fileName;
            this.url = url;
            this.isProgressShowing = isProgressShowing;
            this.isAll = isAll;
            this.playView = playView;
            this.isTranslation = isTranslation;
            this.isfileexists = isfileexists;
        }

        @Override
        protected void onPreExecute() {
            // The advertisement is shown before downloads until isDownloadadCalled is set.
            if (!Constants.isDownloadadCalled) {
                MyUtils.showAdvertisement(VersesListActivity2.this);
            }
            // Replaces the static dialog that the static dismiss helpers close.
            progress = new ProgressDialog(context);
            progress.setMessage("Downloading file");
            progress.show();
            showProgress();
        }


        void dismissProgress() {
            try {
                if (progress.isShowing())
                    progress.dismiss();
            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                Log.i("DREG", "File Name=" + fileName);
                Log.i("DREG", "Url =" + url);

                // Failures are only printed; onPostExecute decides from whether the file now
                // exists.
                Downloader.downloadFile(suraID, fileName, url, context, isTranslation, Constants.RECITER_FOLDER);


            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {


            if (progress.isShowing()) {
                progress.dismiss();
            }

            // Looked up in RECITER_FOLDER. If the file is missing, a range chain stops here.
            final File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);
            if (file.exists() && file.isFile()) {
                if (isTranslation) {
                    Constants.isFrodDownload = true;

                   Intent  intent = new Intent(VersesListActivity2.this, PlayerActivity.class);
                    startActivity(intent);
                } else {
                    if (isAll) {


                        if (isAll) {
                            if (index < indexLast) {
                                dismissProgress();
                            }


                            // The chain is started from here only for a freshly downloaded file
                            // and only while no range player exists.
                            if (mMediaPlayer == null) {
                                if (!isfileexists) {

                                    System.out.println("json called from onpost");
                                    stopMediaPlayer();
                                    startMediaPlayer(index, false, false);
                                }
                            }

                        }

                        // Advances the activity's range cursor and calls the next step, which
                        // stops once index passes indexLast.
                        index = index + 1;
                        System.out.println("json index in on post " + index);

                        playingAllAudio(index, false, false);

                    } else {
                        dismissProgress();
                        // The static field is set so stopPlaying can reach this player.
                        mediaPlayer = MediaPlayerUtils.playFile(context, file, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {

                                adapter = new VersesAdapter(false);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                listView.setSelection(indexforselection);
                                isPause = !isPause;
                                tempIndex = -1;

                                stopPlaying();


                                // The post-download advertisement is shown once per process: the
                                // flag is set after the first attempt.
                                if (!Constants.isDownloadadCalled) {
                                    try {
                                        if (MyUtils.isNetworkAvailable(context)) {

                                            MyUtils.showToast(context, "Ad may be displayed in few seconds", true);

                                        }
                                        MyUtils.showAdvertisement1(VersesListActivity2.this);
                                        Constants.isDownloadadCalled = true;
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }
            } else if (isAll) {
                // The download failed: the range chain ends here, the user is told, and the menu
                // shows the play title again on its next refresh.
                MyUtils.showToast(getResources().getString(R.string.loading_failed), context);
                Constants.isEnableAllplay = false;
            }
        }
    }


    /**
     * Fetches one verse file: doInBackground raises index and, while it is below the verse count,
     * publishes it; with index 4 it publishes "5", and the file for verse 5 is downloaded if
     * missing.
     */
    class OnlyDownload extends AsyncTask<String, String, String> {

        int index;
        String suraID;
        String fileName;
        String url;

        public OnlyDownload(int index) {
            this.index = index;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            index = Integer.parseInt(values[0]);
            suraID = MyUtils.getThreeDigits(suraId);
            fileName = MyUtils.getThreeDigits(index) + ".mp3";
            url = Constants.RECITER_URL + suraID + fileName;

            File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);
            if (!(file.exists() && file.isFile())) {
                try {
                    Downloader.downloadFile(suraID, fileName, url, context, false, Constants.RECITER_FOLDER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected String doInBackground(String... f_url) {
            index++;
            if (index < versesItems.size()) {
                publishProgress("" + index);
            }
            return null;
        }
    }

    /**
     * Synchronized with the block in startMediaPlayer; the flag is set first so a player still
     * being created is released once it is stored.
     */
    private synchronized void stopMediaPlayer() {
        Log.v("MusicTest", "Stopping MediaPlayer");

        mMediaPlayerStopped = true;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


    /**
     * Three checkboxes act as one choice, since checking one unchecks the others; the stored
     * reciter is preselected, or the last checkbox when none matches.
     */
    public void reciterChoiceDialog(final Context context) {


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_reciter_choice_2);

        dialog.setCanceledOnTouchOutside(false);

        final CheckBox jaberCheckbox = (CheckBox) dialog.findViewById(R.id.jaberCheckbox);
        final CheckBox rahmanCheckbox = (CheckBox) dialog.findViewById(R.id.rahmanCheckbox);
        final CheckBox maherCheckbox = (CheckBox) dialog.findViewById(R.id.maherCheckbox);
        final Button buttonOK = (Button) dialog.findViewById(R.id.buttonok);

        if (MyUtils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterJaber)) {
            jaberCheckbox.setChecked(true);
        } else if (MyUtils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterRahman)) {
            rahmanCheckbox.setChecked(true);
        } else if (MyUtils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterMaher)) {
            maherCheckbox.setChecked(true);
        } else {
            maherCheckbox.setChecked(true);
        }


        jaberCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    maherCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                }
            }
        });
        rahmanCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    maherCheckbox.setChecked(false);
                    jaberCheckbox.setChecked(false);
                }
            }
        });
        maherCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    jaberCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                }
            }
        });

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // Each choice writes the stored reciter and all four Constants paths for per-verse and
            // whole-sura audio; with every box unchecked nothing changes, and the range dialog
            // still opens.
            if (jaberCheckbox.isChecked()) {
                    MyUtils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterJaber);
                    Constants.RECITER_FOLDER = "JABER/";
                    Constants.RECITER_URL = "https://cdn.example/quran-audio/reciters/jaber/ayat/";
                    Constants.RECITER_FOLDER_without_translation = "JABER_without_translation/";
                    Constants.RECITER_URL_without_translation = "http://audio.example/quranicaudio/abdullaah_alee_jaabir_studio/";

                } else if (rahmanCheckbox.isChecked()) {
                    MyUtils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterRahman);
                    Constants.RECITER_FOLDER = "RAHMAN/";
                    Constants.RECITER_URL = "https://cdn.example/quran-audio/reciters/sudais/ayat/";
                    Constants.RECITER_FOLDER_without_translation = "RAHMAN_without_translation/";
                    Constants.RECITER_URL_without_translation = "http://audio.example/quranicaudio/abdurrahmaan_as-sudays/";
                } else if (maherCheckbox.isChecked()) {
                    MyUtils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterMaher);
                    Constants.RECITER_FOLDER = "MAHER/";
                    Constants.RECITER_URL = "https://cdn.example/quran-audio/reciters/maher/ayat/";
                    Constants.RECITER_FOLDER_without_translation = "MAHER_without_translation/";
                    Constants.RECITER_URL_without_translation = "http://audio.example/quranicaudio/maher_256/";
                }
                dialog.dismiss();
                NumberDialog();

            }
        });


        dialog.show();
    }

    /**
     * Same choice dialog as reciterChoiceDialog, with a window title, and it continues into
     * whole-sura playback without translation using the given arguments.
     */
    public void reciterChoiceDialogForTranslation(final Context context, final int position, final boolean isProgressShowing,final boolean translation) {


        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.layout_reciter_choice_2);

        dialog.setTitle("Select Reciter");
        dialog.setCanceledOnTouchOutside(false);

        final CheckBox jaberCheckbox = (CheckBox) dialog.findViewById(R.id.jaberCheckbox);
        final CheckBox rahmanCheckbox = (CheckBox) dialog.findViewById(R.id.rahmanCheckbox);
        final CheckBox maherCheckbox = (CheckBox) dialog.findViewById(R.id.maherCheckbox);
        final Button buttonOK = (Button) dialog.findViewById(R.id.buttonok);

        if (MyUtils.getReciterValue(context,Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterJaber)){
            jaberCheckbox.setChecked(true);
        }else if (MyUtils.getReciterValue(context,Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterRahman)){
            rahmanCheckbox.setChecked(true);
        }else if (MyUtils.getReciterValue(context,Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterMaher)){
            maherCheckbox.setChecked(true);
        }else {
            maherCheckbox.setChecked(true);
        }


        jaberCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    maherCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                }
            }
        });
        rahmanCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    maherCheckbox.setChecked(false);
                    jaberCheckbox.setChecked(false);
                }
            }
        });
        maherCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){

                    jaberCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                }
            }
        });

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (jaberCheckbox.isChecked()){
                    MyUtils.putReciterValue(context,Constants.KEY_RECITER,Constants.reciterJaber);
                    Constants.RECITER_FOLDER = "JABER/";
                    Constants.RECITER_URL = "https://cdn.example/quran-audio/reciters/jaber/ayat/";
                    Constants.RECITER_FOLDER_without_translation = "JABER_without_translation/";
                    Constants.RECITER_URL_without_translation = "http://audio.example/quranicaudio/abdullaah_alee_jaabir_studio/";

                }
                else if (rahmanCheckbox.isChecked()){
                    MyUtils.putReciterValue(context,Constants.KEY_RECITER,Constants.reciterRahman);
                    Constants.RECITER_FOLDER = "RAHMAN/";
                    Constants.RECITER_URL = "https://cdn.example/quran-audio/reciters/sudais/ayat/";
                    Constants.RECITER_FOLDER_without_translation = "RAHMAN_without_translation/";
                    Constants.RECITER_URL_without_translation = "http://audio.example/quranicaudio/abdurrahmaan_as-sudays/";

                }
                else if (maherCheckbox.isChecked()){
                    MyUtils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterMaher);
                    Constants.RECITER_FOLDER = "MAHER/";
                    Constants.RECITER_URL = "https://cdn.example/quran-audio/reciters/maher/ayat/";
                    Constants.RECITER_FOLDER_without_translation = "MAHER_without_translation/";
                    Constants.RECITER_URL_without_translation = "http://audio.example/quranicaudio/maher_256/";
                }
                dialog.dismiss();
                playingAllAudioWithoutTranslation(position, isProgressShowing, translation);


            }
        });


        dialog.show();
    }

    /**
     * Asks for the range; the checkboxes start from the stored values, and "to" defaults to the
     * verse count.
     */
    private void  NumberDialog() {





        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.number_dialog_2);
        dialog.setTitle("Select range");
        bollBismillah = MyUtils.getCheckBoolValue(context, "check_bismillah");
        bolRepeat = MyUtils.getCheckBoolValue(context, "check_repeat");

        TextView from = (TextView) dialog.findViewById(R.id.tv_from);
        TextView to = (TextView) dialog.findViewById(R.id.tv_to);
        from.setText(getResources().getString(R.string.from));
        to.setText(getResources().getString(R.string.to));
        final EditText fromedittext = (EditText) dialog.findViewById(R.id.edittext);
        final EditText toedittext = (EditText) dialog.findViewById(R.id.edittext_to);
        playBismillahCheckbox = (CheckBox) dialog.findViewById(R.id.check_bismillah);
        repeatCheckbox = (CheckBox) dialog.findViewById(R.id.check_repeat);
        playBismillahCheckbox.setText(getResources().getString(R.string.play_with_bismillah));
        repeatCheckbox.setText(getResources().getString(R.string.repeat_verse));
        playBismillahCheckbox.setChecked(bollBismillah);
        repeatCheckbox.setChecked(bolRepeat);
        Button ok = (Button) dialog.findViewById(R.id.button);
        ok.setText(getResources().getString(R.string.ok));
        toedittext.setText(String.valueOf(versesItems.size()));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final String from = fromedittext.getText().toString();
                final String toAll = toedittext.getText().toString();
                // Empty fields leave every range field untouched.
                if (from.isEmpty() || toAll.isEmpty()) {
                    MyUtils.showToast("Fill input", context);
                    return;
                }
                // These fields are assigned before the checks below, so a rejected range still
                // leaves index, indexStart and indexLast changed.
                index = Integer.parseInt(from);
                indexStart = index;
                index = index - 1;
                bollBismillah = playBismillahCheckbox.isChecked();
                bolRepeat = repeatCheckbox.isChecked();
                indexLast = Integer.parseInt(toAll);
                if (from != null && toAll != null) {
                    // A "to" value above the verse count or a start above the end is refused, and
                    // the dialog stays open.
                    if (Integer.parseInt(toAll) > versesItems.size()) {
                        MyUtils.showToast("Limit exceded", context);
                    } else if (indexStart > indexLast) {
                        MyUtils.showToast("Invalid range", context);
                    } else {

                        // From 3 to 7 gives indexStart 3, indexRepeat 3, index 2 and indexLast 7.
                        // A start of 0 plays from verse 1, as a start of 1 does.
                        index = Integer.parseInt(from);
                        indexStart = index;
                        indexRepeat = index;
                        index = index - 1;
                        if (index < 0) {
                            index = 0;
                            indexStart = indexRepeat = 1;
                        }

                        indexLast = Integer.parseInt(toAll);
                        dialog.dismiss();
                        MyUtils.putCheckBoolValue(context, "check_bismillah", bollBismillah);
                        MyUtils.putCheckBoolValue(context, "check_repeat", bolRepeat);


                        // The bismillah clip plays first unless the current sura is 1, and the
                        // range starts from its completion listener; the flag is set now so the
                        // menu already offers pause.
                        if (bollBismillah && HomeSuraListActivity.suraId != 1) {
                            //playing bismillah after selecting from...to
                            System.out.println("json check bismillah " + bollBismillah);
                            Constants.isEnableAllplay = true;
                            MediaPlayer bismillahMediaPlayer = MediaPlayer.create(VersesListActivity2.this, R.raw.bismillah);
                            bismillahMediaPlayer.setVolume(100, 100);
                            bismillahMediaPlayer.setLooping(false);
                            bismillahMediaPlayer.start();
                            bismillahMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    // The finished clip is released before the range starts.
                                    stopBismillahMediaPlayer();
                                    Constants.menuNameOne = getResources().getString(R.string.pause);
                                    dismissProgress();
                                    isAllPause = !isAllPause;
                                    stopMediaPlayer();
                                    stopPlaying();
                                    stopPlayingAll();
                                    isProgressShowing = true;
                                    // Clearing the list allows startMediaPlayer to begin a new
                                    // chain from an outside call.
                                    fileNameList.clear();
                                    isaudiocomplete = true;
                                    Constants.isEnableAllplay = true;
                                    playingAllAudio(index, isProgressShowing, false);
                                    Constants.mediaPlayerstarted = false;


                                }
                            });
                            // Stored in the field so onPause can stop the clip through
                            // stopBismillahMediaPlayer.
                            VersesListActivity2.this.bismillahMediaPlayer = bismillahMediaPlayer;
                        } else {
                            //playing only verses without bismillah after selecting from...to
                            Constants.menuNameOne = getResources().getString(R.string.pause);
                            dismissProgress();
                            isAllPause = !isAllPause;
                            stopMediaPlayer();
                            stopPlaying();
                            stopPlayingAll();
                            isProgressShowing = true;
                            fileNameList.clear();
                            isaudiocomplete = true;
                            Constants.isEnableAllplay = true;
                            playingAllAudio(index, isProgressShowing, false);
                            Constants.mediaPlayerstarted = false;

                        }
                    }
                } else {
                    MyUtils.showToast("Fill input", context);
                }
            }
        });
        // Back closes the dialog and stops all playback; returning false lets default key handling
        // continue.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();

                    Constants.menuNameOne = getResources().getString(R.string.play_verse_by_verse);
                    dismissProgress();
                    isAllPause = !isAllPause;
                    stopPlaying();
                    stopPlayingAll();
                    stopMediaPlayer();
                    Constants.isEnableAllplay = false;

                }
                return false;
            }
        });


        dialog.show();
    }

    public class MalibuCountDownTimer extends CountDownTimer {
        public MalibuCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // refresh the list to highlight the verse that is now playing
            if (isaudiocomplete) {
                isaudiocomplete = false;
                adapter = new VersesAdapter(false);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // indexStart is 1-based: after verse 4 ends it becomes 5, so row 4, the verse now
                // playing, is highlighted.
                indexforselection = indexStart - 1;
                listView.setSelection(indexforselection);
            }

        }
    }

    // plays the downloaded verse files one after another, from indexStart up to indexLast
    final void startMediaPlayer(final int index, final boolean isProgressShowing, final boolean isOwn) {


        // Cleared so the player about to be created is kept unless a stop arrives meanwhile.
        mMediaPlayerStopped = false;
        currntPlayingIndex = this.index;
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(final Void... params) {
                Log.v("MusicTest", "Creating MediaPlayer");
                String suraID = MyUtils.getThreeDigits(suraId);
                // The file always comes from indexStart and the current reciter folder.
                String fileName = MyUtils.getThreeDigits(indexStart) + ".mp3";
                final File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);
                System.out.println("json index in media " + indexStart);
                if (indexStart <= indexLast) {
                    System.out.println("json one");
                    // A missing file ends the chain here; later outside calls cannot restart it,
                    // because fileNameList is no longer empty.
                    if (file.exists() && file.isFile()) {
                        System.out.println("json two");
                        System.out.println("json own value " + isOwn);
                        System.out.println("json file name size " + fileNameList.size());
                        // An outside call starts playback only while fileNameList is empty; every
                        // later file is reached through the completion listener's own call.
                        if (fileNameList.size() == 0 || isOwn) {
                            System.out.println("json three");
                            fileNameList.add("A");
                            MediaPlayer mMediaPlayer = MediaPlayer.create(VersesListActivity2.this, Uri.parse(file.getAbsolutePath()));
                            // create gives null for a file that can't be played (corrupt or cut
                            // short); the chain ends there.
                            if (mMediaPlayer == null)
                                return null;
                            mMediaPlayer.setVolume(100, 100);
                            Log.v("MusicTest", "Starting MediaPlayer");
                            mMediaPlayer.start();
                            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // The finished player is released before the next is made.
                                    stopMediaPlayer();
                                    isaudiocomplete = true;
                                    currntPlayingIndex = currntPlayingIndex + 1;
                                    indexStart++;
                                    System.out.println("json index start in media " + indexStart);
                                    // Past the end the chain repeats from indexRepeat or clears
                                    // the range flag; for a range 3 to 5 with repeat, indexStart 6
                                    // becomes 3. Without repeat the next call finds indexStart
                                    // above indexLast and does nothing.
                                    if (indexStart > indexLast)
                                     {
                                        if (bolRepeat) {
                                            indexStart = indexRepeat;

                                        }
                                        else
                                        Constants.isEnableAllplay = false;


                                    }
                                    System.out.println("json called from own ");
                                    startMediaPlayer(currntPlayingIndex, false, true);
                                }
                            });


                            synchronized (VersesListActivity2.this) {
                                VersesListActivity2.this.mMediaPlayer = mMediaPlayer;
                                // A stop that came while this player was made releases it here.
                                if (mMediaPlayerStopped)
                                    stopMediaPlayer();
                            }
                        }
                    }

                }
                return null;
            }
        };

        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Stops and releases the clip that NumberDialog stored; nothing happens when none is stored.
     */
    private void stopBismillahMediaPlayer() {

        if (bismillahMediaPlayer != null) {
            bismillahMediaPlayer.stop();
            bismillahMediaPlayer.reset();
            bismillahMediaPlayer.release();
            bismillahMediaPlayer = null;
        }
    }

    /**
     * Queries the database on each call and, as a side effect, refreshes suraDetails and sura_name
     * for the adapter.
     */
    private String title() {
        suraDetails = DatabaseAccessor.getSura(suraId);
        sura_name = suraDetails.get(0)[2];

        return sura_name.trim();
    }

    /**
     * Every touch goes through the gesture detector before normal dispatch, so swipes are seen
     * even over the list.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {

        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }


    /**
     * Unlike the arrows, swiping wraps around: previous from 1 goes to 114, and next from 114 goes
     * to 1. It reads the sura from the "sura_no" extra and sets HomeSuraListActivity.suraId for
     * the new instance. Up and down only record a label in swipeDirection.
     */
    @Override
    public void onSwipe(int direction) {

        Intent i= getIntent();
        String sura_no = i.getStringExtra("sura_no");
        int suraNo = Integer.parseInt(sura_no);
        switch (direction) {

            case SimpleGestureFilter.SWIPE_RIGHT: // previous sura

                Intent intentRight = new Intent(this, VersesListActivity2.class);
                int indexPrev = suraNo == 1 ? 114 : suraNo - 1;
                Log.d("TASG", "indexPrev: "+indexPrev);

                HomeSuraListActivity.suraId = indexPrev;
                intentRight.putExtra("sura_no", indexPrev+"");
                startActivity(intentRight);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                finish();
                break;
            case SimpleGestureFilter.SWIPE_LEFT: // next sura

                Intent intentLeft = new Intent(this, VersesListActivity2.class);
                int indexNext = suraNo == 114 ? 1 : suraNo + 1;
                Log.d("TASG", "indexNext: "+indexNext);

                HomeSuraListActivity.suraId = indexNext;
                intentLeft.putExtra("sura_no", indexNext+"");
                startActivity(intentLeft);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                finish();
                break;
            case SimpleGestureFilter.SWIPE_DOWN:
                swipeDirection = "Swipe Down";
                break;
            case SimpleGestureFilter.SWIPE_UP:
                swipeDirection = "Swipe Up";
                break;

        }
    }

    /**
     * Double taps are ignored.
     */
    @Override
    public void onDoubleTap() {

    }

}
