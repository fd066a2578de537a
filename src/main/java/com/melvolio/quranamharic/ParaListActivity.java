/*
 * Shows one sura as a scrollable list of verses with Arabic text and translation, plus a reading
 * view that joins all the Arabic verses into one text. It plays recited audio either for a single
 * verse or for a chosen range. loadData fills versesItems off the main thread, and VersesAdapter
 * renders that list; font sizes, scroll position, bookmark flags and the reciter choice are stored
 * through MyUtils. Range playback is a chain of calls. NumberDialog sets index, indexStart,
 * indexRepeat and indexLast. playingAllAudio then downloads one verse through DownloadFileAndPlay,
 * whose onPostExecute advances index and calls playingAllAudio again, while startMediaPlayer plays
 * from indexStart and its completion listener calls it again for the next verse. Single-verse
 * audio uses the static mediaPlayer and range audio the volatile mMediaPlayer, guarded by the
 * activity lock. A CountDownTimer polls isaudiocomplete every second to redraw the list highlight.
 */
package com.melvolio.quranamharic;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

public class ParaListActivity extends AppCompatActivity {
    /**
     * Set true in onResume and false in onPause; it is static, so it can be read without an
     * instance of this screen.
     */
    public static boolean isActivityActive = false;
    /**
     * Replaced as a whole by loadData's background task. It starts empty, and onResume uses that
     * emptiness to decide whether the first load is still needed.
     */
    private ArrayList<QuranDetails> versesItems;
    /**
     * Rows returned by DatabaseAccessor.getSura. Row 0 column 2 is shown as the title, and row 0
     * column 0 is parsed as the sura id when a bookmark is written.
     */
    private List<String[]> suraDetails;
    Activity context;
    DatabaseAccessor db;
    private String langCode = "bn_muhi";
    /**
     * Position in the range download chain. It is -1 until NumberDialog sets it to the start verse
     * minus one, DownloadFileAndPlay raises it by one per finished download, the share and
     * bookmark buttons set it back to -1, and onPause can set it to 1.
     */
    private int index = -1;
    /**
     * List position of the verse whose single-verse playback is running, or -1 when none is.
     * Together with isPause it decides which row shows the pause icon.
     */
    private int tempIndex = -1;
    /**
     * Section labels from MyUtils.getSelections. The adapter's SectionIndexer parses each label as
     * an integer.
     */
    private ArrayList<String> mSections;
    /**
     * The options menu captured in onCreateOptionsMenu. onOptionsItemSelected dereferences it
     * directly, so the menu must already have been created when an item is picked.
     */
    public static Menu menu_2;
    private boolean isProgressShowing = true;
    private boolean isAllPause = true;
    /**
     * True while no single verse is playing. The row play button and the single-verse completion
     * listeners flip it.
     */
    private boolean isPause = true;

    /**
     * Row that the list highlights and scrolls to. The play and bookmark buttons set it to their
     * row, and the timer sets it to the verse now playing in a range.
     */
    public static int indexforselection = 0;
    TextView titleTextview;
    private CheckBox checked;
    private LinearLayout listLayout, readingLayout;
    private TextViewWithImages tvReading;
    /**
     * Bismillah-first and repeat options for range playback. NumberDialog loads them from stored
     * values and saves them back, and the range completion listener reads bolRepeat to decide
     * whether to wrap.
     */
    boolean bollBismillah, bolRepeat;
    private CheckBox playBismillahCheckbox, repeatCheckbox;
    /**
     * Current sizes for translation, sura label and Arabic text. onCreate sets the Arabic default
     * to 28 when the Arabic font is supported and 22 otherwise, and stored values then override
     * all three.
     */
    private int fontSizeVersesOther = 16, fontSizeSura = 18, fontSizeVersesAra;
    private int defaultFontSizeVersesAra, defaultFontSizeVersesOthers = 16, defaultFontSizeSura = 18;
    private int indexCurrentPlaying = 0;
    int playclickindex;
    /**
     * Raised when a range starts or a range verse finishes. The timer's onTick consumes it and
     * clears it, so each rise causes exactly one list redraw.
     */
    boolean isaudiocomplete;
    private Typeface fontAR;
    private Typeface fontMeQuran;
    private MalibuCountDownTimer countDownTimer;
    MenuItem playversebyverseMenuitem;
    MenuItem playTranslationMenuitem;
    MenuItem increaseFontSizeMenuitem;
    MenuItem decreaseFontSizeMenuitem;
    MenuItem restoreFontSizeMenuitem;
    /**
     * Player for range playback. It is written from a pool thread in startMediaPlayer under the
     * activity lock and read on the main thread; volatile makes the background write visible
     * there.
     */
    volatile MediaPlayer mMediaPlayer;
    /**
     * Set by stopMediaPlayer and cleared when startMediaPlayer begins. It lets a player that
     * finishes construction after a stop release itself at once.
     */
    private volatile boolean mMediaPlayerStopped;
    /**
     * indexStart is the 1-based verse number the range player plays next, indexRepeat is where it
     * wraps to when repeat is on, and indexLast is the last verse number, inclusive. loadData also
     * sets indexLast to the verse count.
     */
    int indexStart, indexRepeat, indexLast;
    private MediaPlayer bismillahMediaPlayer;
    int currntPlayingIndex;
    /**
     * Used only as a marker. startMediaPlayer makes a player only when this list is empty or when
     * the call comes from its own completion listener, and it adds a dummy entry each time;
     * starting a range clears it. Download callbacks therefore launch at most one chain of
     * players.
     */
    ArrayList<String> fileNameList;
    int suraId;
    private SharingKit sk;
    private IndexableListView listView;
    private ImageView bismillahImageview;
    private Button btnInfo, btnAllInfo;
    private Toolbar toolbar;
    private VersesAdapter adapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private SharedPreferences.OnSharedPreferenceChangeListener ospcl;
    private SharedPreferences sp;

    /**
     * Returns a span coloured with the primary colour whose click scrolls the list so that the
     * verse numbered by the word sits in the middle. Example: word "5", list height 1000 and first
     * child height 200 give position 4 at offset 1000/2 - 200/2 = 400. A word that is not a number
     * makes parseInt throw.
     */
    private ClickableSpan getClickableSpan(final String word) {
        return new ClickableSpan() {

            final String mWord;

            {
                mWord = word;
            }

            @Override
            public void onClick(View widget) {
                // Verse numbers start at 1 and list positions start at 0.
                int selectedindex = Integer.parseInt(mWord) - 1;
                View view = listView.getChildAt(0);
                int holderHeight = listView.getHeight();
                // With no visible child the item height counts as 0, so the row's top lands at
                // half the list height.
                int itemHeight = view != null ? view.getHeight() : 0;
                // centre the selected verse in the list
                listView.setSelectionFromTop(selectedindex, holderHeight / 2 - itemHeight / 2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.primaryColor));
            }

        };
    }


    /**
     * Builds the reading view text. Each verse's trimmed Arabic is followed by the marker "[img
     * src=ayat/]" and two spaces, and the result is handed to TextViewWithImages at the current
     * Arabic size. Example: verses A and B give "A[img src=ayat/]  B[img src=ayat/]", because trim
     * removes the final spaces.
     */
    public void getDetails(int sura_id) {
        ArrayList<QuranDetails> items = DatabaseAccessor.getAllVersesBySuraId(String.valueOf(sura_id));
        String quran = "";

        for (int i = 0; i < items.size(); i++) {
            String verse = items.get(i).getArabic_content().trim();
            quran = quran + verse + "[img src=ayat/]" + "  ";
        }


        tvReading.setTextSize(fontSizeVersesAra);
        // With the Arabic font supported, the raw text goes out in the MeQuran face. Otherwise the
        // glyph utility shapes the text first and the Naskh face is used.
        if (Constants.isArabicFontSupported) {
            tvReading.setText(quran.trim());
            tvReading.setTypeface(fontMeQuran);

        } else {
            tvReading.setTypeface(fontAR);
            tvReading.setText(ArabicFarsiUrduGlyphUtils.formatToDisplay(quran.trim()).trim());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Arabic default depends on font support. It is also the value that "restore font
        // size" writes back.
        if (Constants.isArabicFontSupported) {
            fontSizeVersesAra = 28;
            defaultFontSizeVersesAra = 28;
        } else {
            fontSizeVersesAra = 22;
            defaultFontSizeVersesAra = 22;
        }
        fontAR = Typeface.createFromAsset(getAssets(), "fonts/DroidNaskhRegular.ttf");
        fontMeQuran = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");


        // All view setup runs inside one try. An exception is only printed, and the timer below is
        // still created and started.
        try {
            // The sura_no extra is parsed for the reading view, while the list, the title and
            // playback use HomeSuraListActivity.suraId.
            String suraNo = getIntent().getStringExtra("sura_no");

            db = new DatabaseAccessor();
            setContentView(R.layout.verseslist_3);


            listLayout = (LinearLayout) findViewById(R.id.listLayout);
            readingLayout = (LinearLayout) findViewById(R.id.readingLayout);

            versesItems = new ArrayList<QuranDetails>();

            toolbar = (Toolbar) findViewById(R.id.app_bar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
            }


            Log.d("DDDDDD Sura no", suraNo);
            // These shared Constants flags are reset so that a new screen starts with range
            // playback off and the play-all label in its idle form.
            Constants.mediaPlayerstarted = false;
            Constants.menuNameOne = "Play verse by verse";
            context = this;
            playclickindex = 0;
            isaudiocomplete = false;
            indexStart = 0;
            mMediaPlayer = null;
            Constants.isEnableAllplay = false;
            fileNameList = new ArrayList<>();
            currntPlayingIndex = 0;
            // Stored sizes replace the defaults just set; each default is used only when nothing
            // is stored.
            fontSizeVersesOther = MyUtils.getFontsize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, defaultFontSizeVersesOthers);
            fontSizeVersesAra = MyUtils.getFontsize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, defaultFontSizeVersesAra);
            fontSizeSura = MyUtils.getFontsize(context, Constants.KEY_SURA_FONT_SIZE, defaultFontSizeSura);

            titleTextview = (TextView) toolbar.findViewById(R.id.toolbar_title);
            btnInfo = (Button) toolbar.findViewById(R.id.btnInfo);
            btnAllInfo = (Button) toolbar.findViewById(R.id.btnAllInfo);
            bismillahImageview = (ImageView) findViewById(R.id.bismillahview);
            bismillahImageview.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.bismillah));


            sk = new SharingKit(context);
            indexCurrentPlaying = 0;


            suraId = HomeSuraListActivity.suraId;
            showTitle();
            listView = (IndexableListView) findViewById(R.id.list_view);
            sp = PreferenceManager.getDefaultSharedPreferences(context);
            // A change to BOOKMARK_CHANGED_CODE reloads the list quietly, with no progress dialog
            // and no first-load flag. A change to key_tab_clicked stops both static players and
            // cancels the pending download.
            ospcl = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if ("BOOKMARK_CHANGED_CODE".equals(key)) {
                        loadData(suraId, false, false, false);
                    } else if ("key_tab_clicked".equals(key)) {
                        stopPlaying();
                        stopPlayingAll();
                    }
                }
            };
            sp.registerOnSharedPreferenceChangeListener(ospcl);

            tvReading = (TextViewWithImages) findViewById(R.id.tvReading);
            // parseInt throws if the sura_no extra is absent or not numeric, and the catch below
            // then skips the rest of setup.
            getDetails(Integer.parseInt(suraNo));

            checked = (CheckBox) findViewById(R.id.checked);

            // switches between the reading view and the verse list
            checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Both branches add the keep-screen-on flag, so it is set whichever view is
                    // shown; nothing here clears it.
                    if (isChecked) {
                        readingLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        readingLayout.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
        // 35998000 ms at a 1000 ms interval gives 35998 one-second ticks, just under ten hours,
        // during which onTick can refresh the highlight.
        countDownTimer = new MalibuCountDownTimer(35998000, 1000);
        countDownTimer.start();
    }


    /**
     * Loads the list only while versesItems is still empty. The database is prepared first, and
     * the load runs with a progress dialog and isFirst true, so no row is highlighted. A sura that
     * yields no verses is reloaded on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActivityActive = true;
        // Failures while preparing the database are printed, and loadData still runs.
        if (versesItems.size() == 0) {
            try {
                DatabaseHelper.manageDatabase(ParaListActivity.this);
                DatabaseAccessor.initDB(ParaListActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadData(suraId, true, false, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The menu items are fetched again and their titles reset on every selection. The play
        // item's title and icon are chosen from isEnableAllplay before the tap is handled.
        playversebyverseMenuitem = menu_2.findItem(R.id.action_play_verse);

        playTranslationMenuitem = menu_2.findItem(R.id.action_play_translation);
        playTranslationMenuitem.setTitle("Play with translation");

        increaseFontSizeMenuitem = menu_2.findItem(R.id.action_increase_font);
        increaseFontSizeMenuitem.setTitle("Increase font size");

        decreaseFontSizeMenuitem = menu_2.findItem(R.id.action_decrease_font);
        decreaseFontSizeMenuitem.setTitle("Decrease font size");

        restoreFontSizeMenuitem = menu_2.findItem(R.id.action_restore_font);
        restoreFontSizeMenuitem.setTitle("Restore font size");

        if (Constants.isEnableAllplay) {
            playversebyverseMenuitem.setTitle("Pause");
            playversebyverseMenuitem.setIcon(R.drawable.ic_pause);
        } else {
            playversebyverseMenuitem.setTitle("Play verse by verse");
            playversebyverseMenuitem.setIcon(R.drawable.ic_play);
        }


        int id = item.getItemId();
        // While range playback is active, the play item stops every player and the pending
        // download and clears the flag. Otherwise it asks for a reciter when none is stored, or
        // goes straight to the range dialog.
        if (id == R.id.action_play_verse) {
            if (Constants.isEnableAllplay) {
                Constants.menuNameOne = "Play verse by verse";
                dismissProgress();
                isAllPause = !isAllPause;
                stopPlaying();
                stopPlayingAll();
                stopMediaPlayer();
                Constants.isEnableAllplay = false;
            } else {
                String selectedReciter = MyUtils.getReciterValue(context, Constants.KEY_RECITER);
                if (selectedReciter.isEmpty()) {
                    reciterChoiceDialog(context);
                } else {
                    NumberDialog();
                }
            }

        }
        if (id == R.id.action_play_translation) {
            // The translation path of playingAllAudio builds its file from suraId alone, so the
            // index passed here does not choose the file.
            playingAllAudio(index, isProgressShowing, true);
        }


        // Each tap moves all three sizes by one point and stores them; no bound is checked here. A
        // fresh adapter with isFirst true redraws the rows without a highlight, and getDetails
        // rebuilds the reading view at the new Arabic size.
        if (id == R.id.action_increase_font) {
            fontSizeVersesAra = fontSizeVersesAra + 1;
            fontSizeVersesOther = fontSizeVersesOther + 1;
            fontSizeSura = fontSizeSura + 1;
            MyUtils.putFontSize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, fontSizeVersesAra);
            MyUtils.putFontSize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, fontSizeVersesOther);
            MyUtils.putFontSize(context, Constants.KEY_SURA_FONT_SIZE, fontSizeSura);
            adapter = new VersesAdapter(true);
            listView.setAdapter(adapter);


            getDetails(suraId);

        }
        if (id == R.id.action_decrease_font) {
            fontSizeVersesAra = fontSizeVersesAra - 1;
            fontSizeVersesOther = fontSizeVersesOther - 1;
            fontSizeSura = fontSizeSura - 1;
            MyUtils.putFontSize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, fontSizeVersesAra);
            MyUtils.putFontSize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, fontSizeVersesOther);
            MyUtils.putFontSize(context, Constants.KEY_SURA_FONT_SIZE, fontSizeSura);
            adapter = new VersesAdapter(true);
            listView.setAdapter(adapter);

            getDetails(suraId);
        }
        if (id == R.id.action_restore_font) {

            // The defaults are written first and then read back, so the fields end up equal to
            // what is stored.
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
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs before the menu is shown and hides main_menu_group each time.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        showOverflowMenu(false);
        return true;
    }

    /**
     * The argument is not read. Whenever menu_2 is set, the group is hidden.
     */
    public static void showOverflowMenu(boolean showMenuItem) {
        if (menu_2 == null) {
            return;
        }
        menu_2.setGroupVisible(R.id.main_menu_group, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        menu_2 = menu;
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the ticks from touching the list after the activity is gone; the
        // preference listener registered in onCreate goes too.
        countDownTimer.cancel();
        if (sp != null)
            sp.unregisterOnSharedPreferenceChangeListener(ospcl);

    }


    /**
     * The title is column 2 of the first row for suraId. An empty result makes get(0) throw, which
     * onCreate's catch absorbs.
     */
    private void showTitle() {
        suraDetails = DatabaseAccessor.getSura(suraId);
        String title = suraDetails.get(0)[2];
        titleTextview.setText(title.trim());
    }

    /**
     * Reloads versesItems for a sura on a background task. onPreExecute resets mSections and shows
     * a dialog when asked. onPostExecute rebuilds the section labels, sets indexLast to the verse
     * count, installs a new adapter and restores the scroll position that onPause saved under
     * suraId+"POSLISTVIEW" and suraId+"POSLISTVIEWTOP".
     */
    private void loadData(final int sId, final boolean isProgressShowing, final boolean isRefresh, final boolean isFirst) {
        try {
            new AsyncTask<String, String, String>() {
                private ProgressDialog progressDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mSections = new ArrayList<>();
                    if (isProgressShowing) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setTitle("Loading Sura");
                        progressDialog.setMessage("Please wait ...");
                        progressDialog.show();
                    }
                }

                @Override
                protected String doInBackground(String... params) {

                    try {
                        System.out.println("json table name " + Constants.TRANSLATOR_TABLE);

                        // A failed query is only printed, and versesItems keeps its previous list.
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

                        // With indexLast set to the verse count, a highlight check and a later
                        // range default to the whole sura.
                        indexLast = versesItems.size();
                        Constants.menuNameOne = "Play verse by verse";

                        adapter = new VersesAdapter(isFirst);
                        listView.setAdapter(adapter);
                        // A sura with nothing saved yet restores to whatever MyUtils.getInt
                        // returns for a missing key.
                        listView.setSelectionFromTop(
                                MyUtils.getInt(context, suraId + "POSLISTVIEW"),
                                MyUtils.getInt(context, suraId + "POSLISTVIEWTOP"));
                        if (isProgressShowing) {
                            progressDialog.dismiss();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts one step of audio. In translation mode the file is named after the sura and stored in
     * Constants for PlayerActivity; a cached file opens that screen at once, and a missing one is
     * downloaded first. In recitation mode the file is named after the verse number playIndex, and
     * the URL is RECITER_URL, then the sura part, then the file name. Each step either starts the
     * range player or downloads, and the download's onPostExecute calls back here with index + 1.
     */
    private void playingAllAudio(final int playIndex, final boolean isShowProgress, boolean isTranslation) {

        String fileName, surahId, url;

        if (isTranslation) {

            surahId = MyUtils.getThreeDigits(suraId);
            fileName = MyUtils.getThreeDigits(suraId) + ".mp3";
            url = "http://mp3.audio-mirror.example/quran_mp3/spanish/" + fileName;

            Constants.folderName = surahId;
            Constants.AudiofileName = fileName;
            Constants.fileName = fileName;
            Constants.fileUrl = url;

        } else {

            surahId = MyUtils.getThreeDigits(suraId);

            // playIndex 0 maps to verse 1, the same as playIndex 1. NumberDialog clamps index to 0
            // for a start of 0 or 1, so that start asks for verse 1.
            if (playIndex == 0) {
                fileName = MyUtils.getThreeDigits(playIndex + 1) + ".mp3";
            } else {
                fileName = MyUtils.getThreeDigits(playIndex) + ".mp3";
            }

            url = Constants.RECITER_URL + surahId + fileName;

        }

        final File file = Downloader.getFile(surahId, fileName, context, isTranslation, Constants.RECITER_FOLDER);


        // A cached recitation file can start the range player directly when none is running and
        // index is still below indexLast. The chain continues either way through a task flagged
        // isfileexists true, whose onPostExecute only advances.
        if (file.exists() && file.isFile()) {
            if (isTranslation) {

                Intent intent = new Intent(ParaListActivity.this, PlayerActivity.class);

                startActivity(intent);

            } else {

                dismissProgress();
                if (index < indexLast) {
                    dismissProgress();
                    if (mMediaPlayer == null) {
                        startMediaPlayer(playIndex, isTranslation, false);
                    }
                }
                // At index equal to indexLast this step is the last one. The next call arrives
                // with indexLast + 1, fails both checks and ends the chain.
                if (index <= indexLast) {
                    dp = new DownloadFileAndPlay(surahId, fileName, url, false, true, isTranslation, true);
                    dp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
            }
        } else {
            if (isTranslation) {

                if (MyUtils.isNetworkAvailable(context)) {
                    // The handler runs once DownloaderTask sends it a message and then opens
                    // PlayerActivity with the file name set in Constants.
                    DownloaderTask downloaderTask = new DownloaderTask(ParaListActivity.this, surahId, fileName, null, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {

                            Constants.AudiofileName = fileName;
                            Intent intent = new Intent(ParaListActivity.this, PlayerActivity.class);
                            startActivity(intent);
                            super.handleMessage(msg);
                        }
                    });
                    downloaderTask.execute(fileName, url);

                } else {
                    MyUtils.showToast("No internet", context);
                }

            } else {
                if (MyUtils.isNetworkAvailable(context)) {

                    // Example: range 5 to 10 starts here with index 4, so the chain downloads
                    // verse 4, then 5, and so on through 10, while startMediaPlayer begins at
                    // indexStart 5.
                    if (index <= indexLast) {

                        System.out.println("json check five ");

                        System.out.println("json is progress showing " + isShowProgress);
                        System.out.println("json is filename  " + fileName);
                        dp = new DownloadFileAndPlay(surahId, fileName, url, isShowProgress, true, isTranslation, false);

                        System.out.println("json check six ");
                        Constants.isFrodDownload = true;
                        dp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    // With no network, range playback is marked off so the menu shows the play
                    // title again.
                    MyUtils.showToast("No internet", context);
                    Constants.isEnableAllplay = false;
                }


            }
        }
    }

    /**
     * Single-verse player, shared with the static stop methods.
     */
    static MediaPlayer mediaPlayer;
    static MediaPlayer mediaPlayerAll;
    /**
     * The dialog of the most recent DownloadFileAndPlay. Each task replaces it in onPreExecute.
     */
    static ProgressDialog progress;
    /**
     * The most recent download task. The stop methods cancel it, and playingAudio cancels it
     * before starting another single-verse download.
     */
    static DownloadFileAndPlay dp;

    /**
     * The static progress is null until the first download task runs. The resulting exception,
     * like any other here, is ignored.
     */
    void dismissProgress() {
        try {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Plays a single verse, where playIndex is the 0-based list position and the file is named
     * after playIndex + 1. A cached file plays at once. Otherwise any pending download is
     * cancelled and a new task with isAll false downloads the file and plays it. With no network
     * only a toast is shown.
     */
    private void playingAudio(final int playIndex, final boolean isShowProgress, final ImageView playView, boolean isTranslation) {

        String surahId = MyUtils.getThreeDigits(suraId);
        final String fileName = MyUtils.getThreeDigits(playIndex + 1) + ".mp3";

        String url = Constants.RECITER_URL + surahId + fileName;
        final File file = Downloader.getFile(surahId, fileName, context, isTranslation, Constants.RECITER_FOLDER);


        if (file.exists() && file.isFile()) {
            mediaPlayer = MediaPlayerUtils.playFile(context, file, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When the verse ends, a new adapter redraws the icons, the list scrolls back
                    // to the tapped row, isPause flips back, tempIndex clears and the player is
                    // released.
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
            if (dp != null) {
                dp.cancel(true);
                dp = null;
                stopPlaying();
            }
            if (MyUtils.isNetworkAvailable(context)) {
                dp = new DownloadFileAndPlay(surahId, fileName, url, isShowProgress, false, playView, isTranslation, false);
                dp.execute();
            } else {
                MyUtils.showToast("No internet", context);
            }
        }
    }

    /**
     * Downloads one verse or translation file and then acts on it. With isAll set it is a link in
     * the range chain, and otherwise it plays a single verse. isfileexists tells onPostExecute
     * that the caller already had the file, so it must not start the range player.
     */
    class DownloadFileAndPlay extends AsyncTask<String, String, String> {
        String suraID, fileName, url;
        boolean isProgressShowing, isfileexists;
        boolean isAll;
        ImageView playView;
        boolean isTranslation;

        /**
         * onPreExecute has just shown the dialog. This leaves it visible only when
         * isProgressShowing is set and dismisses it otherwise; any exception is ignored.
         */
        void showProgress() {
            try {
                if (isProgressShowing) {
                    progress.dismiss();
                    progress.show();
                } else {
                    progress.dismiss();
                }
            } catch (Exception ignored) {

            }
        }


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
            progress = new ProgressDialog(context);
            progress.setMessage("Downloading file");
            progress.show();
            showProgress();
        }

        void dismissProgress() {
            try {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            } catch (Exception ignored) {

            }
        }

        /**
         * A failed download is only printed. onPostExecute judges success by whether the file now
         * exists.
         */
        @Override
        protected String doInBackground(String... params) {

            try {
                Log.i("DREG", "File Name=" + fileName);
                Log.i("DREG", "Url =" + url);
                Downloader.downloadFile(suraID, fileName, url, context, isTranslation, Constants.RECITER_FOLDER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the main thread after the download; the dialog from onPreExecute is closed
            // before acting on the file.
            if (progress.isShowing()) {
                progress.dismiss();
            }

            File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);

            if (file.exists() && file.isFile()) {
                if (isTranslation) {
                    Constants.isFrodDownload = true;

                    Intent intent = new Intent(ParaListActivity.this, PlayerActivity.class);
                    startActivity(intent);

                } else {
                    if (isAll) {


                        if (isAll) {
                            if (index < indexLast) {
                                dismissProgress();
                            }
                        }


                        // The range player is started from here only when none exists and the
                        // caller did not already have the file. The stopMediaPlayer call sets the
                        // stopped flag, but startMediaPlayer clears it again at once.
                        if (mMediaPlayer == null) {
                            if (!isfileexists) {
                                System.out.println("json called from onpost");
                                stopMediaPlayer();
                                startMediaPlayer(index, false, false);
                            }
                        }

                        // download the next verse of the range
                        index = index + 1;
                        System.out.println("json index in on post " + index);
                        playingAllAudio(index, false, false);

                    } else {
                        // Single-verse case: the freshly downloaded file plays with the same
                        // end-of-verse handling as playingAudio.
                        dismissProgress();
                        mediaPlayer = MediaPlayerUtils.playFile(context, file, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                adapter = new VersesAdapter(false);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                listView.setSelection(indexforselection);
                                isPause = !isPause;
                                tempIndex = -1;
                                stopPlaying();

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
     * Static twin of dismissProgress for use from the static stop methods. A null or stale dialog
     * is ignored.
     */
    public static void dismissProgress1() {
        try {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Stops and releases the single-verse player and cancels the pending download. stop has its
     * own try, so release and clearing the field still happen when the player is in a state that
     * rejects stop. dp is cancelled but left set.
     */
    public static void stopPlaying() {
        try {
            dismissProgress1();
            if (mediaPlayer != null) {
                try {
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

    /**
     * Same release sequence for mediaPlayerAll, and it also cancels the pending download.
     */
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
     * Stops both static players and the download, finishes the activity, then stops the range
     * player and clears the range flag. finish does not return early, so the calls after it still
     * run. Constants.menuNameOne gets a fixed label.
     */
    @Override
    public void onBackPressed() {
        Log.i("DREG", "Back Pressed");
        stopPlaying();
        stopPlayingAll();
        if (dp != null) {
            dp.cancel(true);
        }
        finish();
        Constants.menuNameOne = "\u09a7\u09be\u09b0\u09be\u09ac\u09be\u09b9\u09bf\u0995\u09ad\u09be\u09ac\u09c7 \u0986\u09df\u09be\u09a4 \u09aa\u09cd\u09b2\u09c7 \u0995\u09b0\u09c1\u09a8";
        dismissProgress();
        isAllPause = !isAllPause;
        stopPlaying();
        stopPlayingAll();
        stopMediaPlayer();
        Constants.isEnableAllplay = false;
    }


    /**
     * Background step that makes sure one verse file exists locally. doInBackground raises index
     * by one and publishes it only while it is below the verse count, and onProgressUpdate
     * downloads the file named after that number if it is not cached. Example: built with 3, it
     * publishes "4" and looks for file 004.
     */
    class OnlyDownload extends AsyncTask<String, String, String> {
        String suraID, fileName, url;
        int index;

        public OnlyDownload(int index) {

            this.index = index;

        }

        @Override
        protected void onProgressUpdate(final String... values) {

            // The published value replaces index, so the file number matches what doInBackground
            // counted.
            index = Integer.parseInt(values[0]);

            suraID = MyUtils.getThreeDigits(suraId);
            fileName = MyUtils.getThreeDigits(index) + ".mp3";
            url = Constants.RECITER_URL + suraID + fileName;
            File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);

            if (!file.exists() || !file.isFile()) {

                try {
                    Downloader.downloadFile(suraID, fileName, url, context, false, Constants.RECITER_FOLDER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected String doInBackground(String... params) {
            index = index + 1;
            if (index < versesItems.size()) {
                publishProgress(Integer.toString(index));

            }

            return null;
        }

    }

    /**
     * Static entry point that dismisses the dialog, releases both static players and cancels the
     * pending download.
     */
    public static void stopAllAudio() {
        dismissProgress1();
        stopPlaying();
        stopPlayingAll();

        if (dp != null) {
            dp.cancel(true);
        }
        System.out.println("pause in verseslist");

    }

    /**
     * Unless the stored key_continuous_play flag is true, it stops every player, including the
     * range and bismillah players. Then it saves the scroll position of this sura, which loadData
     * restores, whatever that flag holds.
     */
    @Override
    public void onPause() {
        super.onPause();
        isActivityActive = false;
        System.out.println("verseslist activity called");

        if (!MyUtils.getBoolValue(context, "key_continuous_play")) {
            stopAllAudio();
            stopMediaPlayer();
            stopBismillahMediaPlayer();
            // Both branches stop playback and clear isEnableAllplay; they differ in the menu label
            // set and in the else branch's reset of index and isProgressShowing.
            if (Constants.isEnableAllplay) {
                Constants.menuNameOne = "\u09a7\u09be\u09b0\u09be\u09ac\u09be\u09b9\u09bf\u0995\u09ad\u09be\u09ac\u09c7 \u0986\u09df\u09be\u09a4 \u09aa\u09cd\u09b2\u09c7 \u0995\u09b0\u09c1\u09a8";
                dismissProgress();
                isAllPause = !isAllPause;
                stopPlaying();
                stopPlayingAll();
                stopMediaPlayer();
                Constants.isEnableAllplay = false;
            } else {
                Constants.menuNameOne = "\u09ac\u09bf\u09b0\u09a4\u09bf \u09a6\u09bf\u09a8";
                dismissProgress();
                isAllPause = !isAllPause;
                stopPlaying();
                stopPlayingAll();

                index = 1;
                isProgressShowing = true;
                Constants.isEnableAllplay = false;
            }
        }


        // remember the scroll position of this sura
        int index = listView.getFirstVisiblePosition();
        // top is the first child's offset below the list padding, so setSelectionFromTop brings
        // back the same pixel position. Example: child top 30 and padding 10 store 20.
        int top = 0;
        View v = listView.getChildAt(0);
        if (v != null) {
            top = v.getTop() - listView.getPaddingTop();
        }
        MyUtils.putInt(context, suraId + "POSLISTVIEW", index);
        MyUtils.putInt(context, suraId + "POSLISTVIEWTOP", top);
        listView.setSelectionFromTop(index, top);
    }

    /**
     * Writes the bookmark to the database with the sura id from suraDetails, stores the current
     * time under BOOKMARK_CHANGED_CODE, shows a toast and reloads the list without a dialog.
     * "Bookmarked" appears only when the write reports success and value is 1; every other case
     * shows "Bookmark removed".
     */
    private void addVerseToBookmark(int verseId, int value) {
        boolean status = DatabaseAccessor.addToBookmark(verseId, Integer.parseInt(suraDetails.get(0)[0]), value);
        MyUtils.putLongValue(context, "BOOKMARK_CHANGED_CODE", System.currentTimeMillis());
        if (status && value == 1) {
            Toast.makeText(context, "Bookmarked", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Bookmark removed", Toast.LENGTH_SHORT).show();
        }
        loadData(HomeSuraListActivity.suraId, false, true, false);
    }

    /**
     * Renders versesItems and provides the fast-scroll sections. isFirst turns off the row
     * highlight, so a fresh load or font change shows no selected row.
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
        public Object getItem(int position) {
            if (versesItems != null && versesItems.size() > position) {
                return versesItems.get(position);
            } else {
                return null;
            }
        }

        /**
         * Every row reports id 0.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Builds or reuses a row through the ViewHolder and fills in the Arabic text, translation,
         * sura label, sizes, icons and highlight. The play, share and bookmark listeners are
         * rebound on each call, so they capture the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                final ViewHolder holder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.verses_list_content3, null);
                    holder = new ViewHolder();
                    holder.mainContainer = convertView.findViewById(R.id.main_container);
                    holder.versesAra = (TextView) convertView.findViewById(R.id.view_verses_ara);
                    holder.versesOthers = (TextView) convertView.findViewById(R.id.view_verses_others);
                    // The extra line spacing is 60% of the text size the layout sets, measured
                    // before the stored Arabic size is applied further down.
                    holder.versesAra.setLineSpacing(0.6f * holder.versesAra.getPaint().getTextSize(), 1.0f);
                    holder.playView = (ImageView) convertView.findViewById(R.id.playView);
                    holder.shareView = (ImageView) convertView.findViewById(R.id.shareView);
                    holder.bookmarkView = (ImageView) convertView.findViewById(R.id.bookmarkView);
                    holder.suraView = (TextView) convertView.findViewById(R.id.suraView);
                    holder.txtShaneNujul = (TextView) convertView.findViewById(R.id.view_shane_nujul);

                    holder.txtBaykhkha = (TextView) convertView.findViewById(R.id.view_baykkha);

                    holder.txtTika = (TextView) convertView.findViewById(R.id.view_tika);

                    holder.txtJogoshutro = (TextView) convertView.findViewById(R.id.view_jogshutro);

                    holder.txtMulniti = (TextView) convertView.findViewById(R.id.view_mulniti);
                    // The view with id linear_lay is hidden, and the holder field is then pointed
                    // at the view with id linear.
                    holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear_lay);
                    holder.linearLayout.setVisibility(View.GONE);
                    holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear);
                    holder.txtSurahShaneNujul = (TextView) convertView.findViewById(R.id.txtShaneNujul);
                    holder.txtNamkoron = (TextView) convertView.findViewById(R.id.txtNamkoron);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                final String finalBn_translation = versesItems.get(position).getOther_content().trim();
                // Removes every parenthesised part with one following space. Example: "abc (1)
                // def" becomes "abc def".
                final String arabic = versesItems.get(position).getArabic_content().replaceAll("\\(.*?\\) ?", "");

                if (Constants.isArabicFontSupported) {
                    holder.versesAra.setText(arabic.trim());
                    holder.versesAra.setTypeface(fontMeQuran);

                } else {
                    holder.versesAra.setTypeface(fontAR);
                    holder.versesAra.setText(ArabicFarsiUrduGlyphUtils.formatToDisplay(arabic.trim()).trim());

                }


                holder.suraView.setVisibility(View.VISIBLE);
                String verse_id = versesItems.get(position).getVerse_id();
                holder.shareView.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.share));

                // The label joins the sura name from HomeSuraListActivity with verse_id passed
                // through getHindiNumber, inside parentheses.
                String suraFullDetails = "(" + HomeSuraListActivity.suraNameBng + " - " + MyUtils.getHindiNumber(Integer.parseInt(verse_id)) + ")";
                holder.suraView.setText(suraFullDetails.trim());

                holder.versesOthers.setText(finalBn_translation);
                holder.versesOthers.setTextSize(fontSizeVersesOther);
                holder.versesAra.setTextSize(fontSizeVersesAra);
                holder.suraView.setTextSize(fontSizeSura);

                holder.versesAra.setVisibility(View.VISIBLE);

                holder.versesOthers.setVisibility(View.VISIBLE);

                // Only the row of the running single verse shows the pause icon, and only while
                // isPause is false.
                if (!isPause && tempIndex == position) {
                    holder.playView.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.pause));
                } else {

                    holder.playView.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.play));
                }
                // When the stored "play" value is 0, this row gets the play icon and the value is
                // set to 1, so this runs once.
                if (MyUtils.getInt(context, "play") == 0) {
                    holder.playView.setImageResource(R.drawable.play);
                    MyUtils.putInt(context, "play", 1);
                }

                holder.playView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // From an idle state, the tap stops every other player, clears range
                        // playback, marks this row and starts its verse. From a playing state, it
                        // stops the single verse and the range player. Either way a new adapter
                        // redraws all icons and scrolls to this row.
                        if (isPause) {

                            stopMediaPlayer();
                            isPause = !isPause;
                            tempIndex = position;
                            indexforselection = position;
                            stopPlaying();
                            stopPlayingAll();
                            stopMediaPlayer();
                            Constants.isEnableAllplay = false;
                            playingAudio(position, true, holder.playView, false);

                        } else {
                            isPause = !isPause;
                            tempIndex = -1;
                            indexforselection = position;
                            stopPlaying();
                            stopMediaPlayer();

                        }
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
                        // Sharing stops all audio and resets index to -1.
                        index = -1;
                        adapter.notifyDataSetChanged();
                        String content = versesItems.get(position).getArabic_content();
                        int start_ayat = HomeSuraListActivity.sura_start_verses;


                        int ayat = Integer.parseInt(versesItems.get(position).getId());
                        // The shared verse number counts from the sura's first verse id. Example:
                        // id 15 with start 8 gives (15 - 8) + 1 = 8.
                        String shareDetails = "(" + HomeSuraListActivity.suraNameBng + " - " + MyUtils.getHindiNumber((ayat - start_ayat) + 1) + ")";


                        content = content + "\n" + shareDetails + "\n" + finalBn_translation;
                        sk.sendViaIntent(context, content);
                    }
                });


                final String versesID = versesItems.get(position).getId();

                // Bookmark state is a stored string under "bookmark" plus the verse id. An empty
                // value means not bookmarked, and the verse id itself marks it as bookmarked.
                String bookmarkstatus = MyUtils.getString(context, "bookmark" + versesID);


                if (bookmarkstatus.equals("")) {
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
                        // The status is read again at click time, so a row that was reused since
                        // binding still toggles the current stored value.
                        String bookmarkstatus = MyUtils.getString(context, "bookmark" + versesID);
                        if (bookmarkstatus.equals("")) {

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


                // The highlight colour goes only to the selected row, only when the adapter is not
                // a first-load one, and only while that row is below indexLast; every other row is
                // set back to white, which matters for reused views.
                if (indexforselection == position && isFirst == false && indexforselection < indexLast)
                    convertView.setBackgroundColor(Color.parseColor("#d7decc"));
                else {
                    convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                }

            } catch (Exception e) {
                // Any exception while binding is printed and the view, possibly only partly
                // filled, is still returned.
                e.printStackTrace();
            }
            return convertView;
        }

        class ViewHolder {
            ImageView playView;
            ImageView shareView;
            ImageView bookmarkView;
            TextView versesAra;
            TextView versesOthers;
            TextView suraView, txtShaneNujul, txtBaykhkha, txtTika, txtJogoshutro, txtMulniti;
            View mainContainer;
            LinearLayout linearLayout;
            TextView txtSurahShaneNujul, txtNamkoron;

        }

        /**
         * Section labels are 1-based numbers and list positions 0-based. Example: label "10" gives
         * position 9, while a label of 0 stays 0.
         */
        @Override
        public int getPositionForSection(int section) {
            int pos = Integer.parseInt(mSections.get(section));
            if (pos > 0) {
                pos = pos - 1;
            }
            return pos;
        }

        /**
         * Returns the integer value of the label stored at that list position.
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
    }

    /**
     * Plays the file for verse indexStart on a pool thread and wires its completion to the next
     * verse. The player is made only when fileNameList is empty or isown is true, so calls from
     * download callbacks stop starting players after the first success. When the file for
     * indexStart is not on disk yet, nothing is added to the list, and a later download callback
     * can try again.
     */
    final void startMediaPlayer(int playIndex, boolean isTranslation, final boolean isown) {
        mMediaPlayerStopped = false;

        // The range player tracks progress through the field index, not through the playIndex
        // argument.
        currntPlayingIndex = index;


        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Log.v("MusicTest", "Creating MediaPlayer");
                File file = Downloader.getFile(MyUtils.getThreeDigits(suraId), MyUtils.getThreeDigits(indexStart) + ".mp3", context, false, Constants.RECITER_FOLDER);
                System.out.println("json index in media " + indexStart);
                // Once indexStart passes indexLast nothing plays. This is how a range without
                // repeat ends after its last verse.
                if (indexStart <= indexLast) {
                    System.out.println("json one");
                    if (file.exists() && file.isFile()) {

                        System.out.println("json two");
                        System.out.println("json own value " + isown);
                        System.out.println("json file name size " + fileNameList.size());
                        if (fileNameList.size() == 0 || isown) {
                            System.out.println("json three");
                            // The marker entry stops later download callbacks from starting a
                            // second player for this range.
                            fileNameList.add("A");
                            final MediaPlayer mp = MediaPlayer.create(ParaListActivity.this, Uri.parse(file.getAbsolutePath()));
                            // create gives null for a file that can't be played (corrupt or cut
                            // short); the chain ends there.
                            if (mp == null)
                                return null;
                            mp.setVolume(100, 100);
                            Log.v("MusicTest", "Starting MediaPlayer");
                            mp.start();

                            // plays the next verse when the current one ends, wrapping around when repeat is on
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // The finished player is released before the next is made.
                                    stopMediaPlayer();
                                    isaudiocomplete = true;
                                    // Example: with range 5 to 10 and repeat on, finishing verse
                                    // 10 moves indexStart to 11, which wraps to indexRepeat 5.
                                    // Without repeat, the flag clears and the call below finds
                                    // indexStart past indexLast and plays nothing.
                                    currntPlayingIndex++;
                                    indexStart++;
                                    System.out.println("json index start in media " + indexStart);
                                    if (indexStart > indexLast) {
                                        if (bolRepeat) {
                                            indexStart = indexRepeat;
                                        } else {
                                            Constants.isEnableAllplay = false;
                                        }
                                    }
                                    System.out.println("json called from own ");
                                    startMediaPlayer(currntPlayingIndex, false, true);
                                }
                            });
                            // The same lock guards stopMediaPlayer, so publishing the player and
                            // checking the stop flag cannot interleave with a stop.
                            synchronized (ParaListActivity.this) {
                                mMediaPlayer = mp;
                                // A stop that came while this player was made releases it here.
                                if (mMediaPlayerStopped)
                                    stopMediaPlayer();
                            }


                        }
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets the stopped flag even when no player exists yet, so a player that startMediaPlayer is
     * still creating releases itself when it is published. Each player is stopped, reset and
     * released, then the field is cleared.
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
     * Offers three reciters as checkboxes that act as a single choice. The stored choice is
     * pre-checked, with the third option checked when nothing matches. OK stores the choice, sets
     * RECITER_FOLDER and RECITER_URL for later downloads, and then opens the range dialog.
     */
    public void reciterChoiceDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.layout_reciter_choice_2);
        dialog.setTitle("Select Reciter");
        dialog.setCanceledOnTouchOutside(false);

        final CheckBox jaberCheckbox = (CheckBox) dialog.findViewById(R.id.jaberCheckbox);

        final CheckBox rahmanCheckbox = (CheckBox) dialog.findViewById(R.id.rahmanCheckbox);
        final CheckBox maherCheckbox = (CheckBox) dialog.findViewById(R.id.maherCheckbox);


        Button buttonok = (Button) dialog.findViewById(R.id.buttonok);

        if (MyUtils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterJaber)) {
            jaberCheckbox.setChecked(true);

        } else if (MyUtils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterRahman)) {
            rahmanCheckbox.setChecked(true);

        } else if (MyUtils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterMaher)) {
            maherCheckbox.setChecked(true);

        } else {
            maherCheckbox.setChecked(true);
        }

        // Checking one box unchecks the other two. Unchecking a box is allowed, so all three can
        // end up unchecked.
        jaberCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    maherCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                }
            }
        });


        rahmanCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    maherCheckbox.setChecked(false);
                    jaberCheckbox.setChecked(false);
                }
            }
        });


        maherCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    jaberCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                }
            }
        });


        buttonok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no box checked, nothing is stored and the reciter folder and URL stay as
                // they were, but the range dialog still opens.
                if (jaberCheckbox.isChecked()) {

                    MyUtils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterJaber);
                    Constants.RECITER_FOLDER = "JABER/";
                    Constants.RECITER_URL = "https://cdn.audio-host.example/quran-audio/reciters/jaber/ayat/";

                } else if (rahmanCheckbox.isChecked()) {
                    MyUtils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterRahman);
                    Constants.RECITER_FOLDER = "RAHMAN/";
                    Constants.RECITER_URL = "https://cdn.audio-host.example/quran-audio/reciters/sudais/ayat/";
                } else if (maherCheckbox.isChecked()) {

                    MyUtils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterMaher);
                    Constants.RECITER_FOLDER = "MAHER/";
                    Constants.RECITER_URL = "https://cdn.audio-host.example/quran-audio/reciters/maher/ayat/";
                }
                dialog.dismiss();
                NumberDialog();
            }
        });
        dialog.show();
    }

    /**
     * Asks for a start and end verse plus the bismillah and repeat options, then starts range
     * playback. The labels and button text are fixed strings, and the end field is pre-filled with
     * the verse count.
     */
    private void NumberDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.number_dialog_2);
        dialog.setTitle("Select range");

        bollBismillah = MyUtils.getCheckBoolValue(context, "check_bismillah");
        bolRepeat = MyUtils.getCheckBoolValue(context, "check_repeat");

        TextView tvFrom = (TextView) dialog.findViewById(R.id.tv_from);
        TextView tvTo = (TextView) dialog.findViewById(R.id.tv_to);

        tvFrom.setText("\u09b9\u0987\u09a4\u09c7");
        tvTo.setText("\u09aa\u09b0\u09cd\u09af\u09a8\u09cd\u09a4");

        final EditText fromedittext = (EditText) dialog.findViewById(R.id.edittext);
        final EditText toedittext = (EditText) dialog.findViewById(R.id.edittext_to);

        playBismillahCheckbox = (CheckBox) dialog.findViewById(R.id.check_bismillah);
        repeatCheckbox = (CheckBox) dialog.findViewById(R.id.check_repeat);

        playBismillahCheckbox.setText("\u09ac\u09bf\u09b8\u09ae\u09bf\u09b2\u09cd\u09b2\u09be\u09b9\u09cd\u200c \u09b8\u09b9 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8");
        repeatCheckbox.setText("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u09aa\u09c1\u09a8\u09b0\u09be\u09ac\u09c3\u09a4\u09cd\u09a4\u09bf  \u0995\u09b0\u09c1\u09a8");

        playBismillahCheckbox.setChecked(bollBismillah);
        repeatCheckbox.setChecked(bolRepeat);

        Button okbutton = (Button) dialog.findViewById(R.id.button);
        okbutton.setText("\u09a0\u09bf\u0995 \u0986\u099b\u09c7");

        toedittext.setText(String.valueOf(versesItems.size()));

        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String from = fromedittext.getText().toString();
                String to = toedittext.getText().toString();

                // An empty field only shows a toast and leaves the dialog open.
                if (from.isEmpty() || to.isEmpty()) {
                    MyUtils.showToast("Fill input", context);
                    return;
                }

                // These fields take the parsed values before validation, so they keep them even
                // when the checks below reject the range.
                index = Integer.parseInt(from);
                indexStart = index;
                index = index - 1;
                bollBismillah = playBismillahCheckbox.isChecked();
                bolRepeat = repeatCheckbox.isChecked();
                indexLast = Integer.parseInt(to);
                if (from != null && to != null) {

                    // The end may not exceed the verse count, and the start may not exceed the
                    // end; either case shows a toast and leaves the dialog open.
                    if (Integer.parseInt(to) > versesItems.size()) {
                        MyUtils.showToast("Limit exceded", context);
                    } else if (indexStart > indexLast) {
                        MyUtils.showToast("Invalid range", context);
                    } else {


                        // Example: from 5, to 10 gives indexStart 5, indexRepeat 5, index 4,
                        // indexLast 10. From 0 plays from verse 1, as from 1 does.
                        index = Integer.parseInt(from);
                        indexStart = index;
                        indexRepeat = index;
                        index = index - 1;
                        if (index < 0) {
                            index = 0;
                            indexStart = indexRepeat = 1;
                        }
                        indexLast = Integer.parseInt(to);

                        dialog.dismiss();
                        MyUtils.putCheckBoolValue(context, "check_bismillah", bollBismillah);
                        MyUtils.putCheckBoolValue(context, "check_repeat", bolRepeat);
                        // Sura 1 never gets the extra bismillah. For every other sura with the
                        // option on, the clip plays first and its completion starts the range,
                        // with isEnableAllplay set beforehand so the menu shows the pause state.
                        if (bollBismillah && HomeSuraListActivity.suraId != 1) {
                            System.out.println("json check bismillah " + bollBismillah);
                            Constants.isEnableAllplay = true;

                            // play the bismillah first, then start the selected range
                            MediaPlayer mp = MediaPlayer.create(ParaListActivity.this, R.raw.bismillah);
                            mp.setVolume(100, 100);
                            mp.setLooping(false);

                            mp.start();
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    // The finished clip is released before the range starts.
                                    stopBismillahMediaPlayer();
                                    Constants.menuNameOne = "\u09ac\u09bf\u09b0\u09a4\u09bf \u09a6\u09bf\u09a8";
                                    dismissProgress();
                                    isAllPause = !isAllPause;
                                    stopMediaPlayer();
                                    stopPlaying();
                                    stopPlayingAll();
                                    isProgressShowing = true;
                                    // Clearing the marker list lets the first ready verse start
                                    // the range player. isaudiocomplete makes the next tick
                                    // highlight the start verse.
                                    fileNameList.clear();
                                    isaudiocomplete = true;
                                    Constants.isEnableAllplay = true;
                                    playingAllAudio(index, isProgressShowing, false);
                                    Constants.mediaPlayerstarted = false;
                                }
                            });

                            bismillahMediaPlayer = mp;
                        } else {
                            Constants.menuNameOne = "\u09ac\u09bf\u09b0\u09a4\u09bf \u09a6\u09bf\u09a8";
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


        // Back closes the dialog and stops all playback. It returns false, so the key's default
        // handling still runs.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    Constants.menuNameOne = "\u09a7\u09be\u09b0\u09be\u09ac\u09be\u09b9\u09bf\u0995\u09ad\u09be\u09ac\u09c7 \u0986\u09df\u09be\u09a4 \u09aa\u09cd\u09b2\u09c7 \u0995\u09b0\u09c1\u09a8";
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


    /**
     * Stops, resets and releases the bismillah clip. Without a clip it does nothing.
     */
    private void stopBismillahMediaPlayer() {
        if (bismillahMediaPlayer != null) {
            bismillahMediaPlayer.stop();
            bismillahMediaPlayer.reset();
            bismillahMediaPlayer.release();
            bismillahMediaPlayer = null;
        }
    }


    ////Countdown timer...
    int timcounter = 1;

    // refreshes the list highlight each second after a verse has finished playing
    public class MalibuCountDownTimer extends CountDownTimer {
        public MalibuCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        /**
         * After the last tick nothing restarts the timer, so the highlight refresh stops.
         */
        @Override
        public void onFinish() {

        }

        /**
         * Runs on the main thread once a second. When a range verse has started or finished, it
         * clears the flag, installs a new adapter and highlights row indexStart - 1. Example:
         * indexStart 6 highlights and scrolls to row 5.
         */
        @Override
        public void onTick(long millisUntilFinished) {

            if (isaudiocomplete) {
                isaudiocomplete = false;

                adapter = new VersesAdapter(false);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                indexforselection = indexStart - 1;
                listView.setSelection(indexforselection);
            }


        }
    }


}
