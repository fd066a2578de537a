/*
 * Runs a verse search for the key held in Constants.KEY_SEARCH and shows the matches in an
 * indexable list, where each row can be bookmarked, shared, or played as a recitation. onCreate
 * loads the two Arabic fonts and reads the key, and onResume prepares the database and calls
 * loadData while no results are held. loadData's AsyncTask fills items off the UI thread, then
 * builds the adapter, the section list and a highlighted title on the UI thread. The adapter reads
 * the activity's items, mSections, fonts and play state directly, so the rows always reflect the
 * current fields. Playback state is shared through isPause, tempIndex, the MediaPlayer mp and the
 * download task dp, and stopPlaying is the one place the player is released.
 */
package com.melvolio.quranamharic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.necessary.Constants;
import com.necessary.Downloader;
import com.necessary.MediaPlayerUtils;
import com.necessary.MyUtils;
import com.necessary.SharingKit;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AmharicSearchDetailsActivity extends Activity {

    private Activity context;
    private IndexableListView listView;
    private VersesSearchListAdapter adapter;
    private List<String[]> items;
    private ArrayList<String> mSections;
    private TextView titleView;
    private String searchKey = "";
    /**
     * Format template with two slots, the result count first and the search key second;
     * onPostExecute formats it into a local variable so this field keeps its placeholders.
     */
    private String foundWord = "In %s places '%s' word is found";
    /**
     * Pending download of a missing audio file; it is cancelled before a new one starts and when
     * the screen is left.
     */
    private DownloadFileAndPlay dp;
    private MediaPlayer mp;
    /**
     * Static flag set true in onResume and false in onPause, so any class can read whether this
     * screen is in the foreground.
     */
    public static boolean isActivityActive;
    private SharingKit sk;
    /**
     * isPause true means no row is playing; tempIndex holds the list position of the playing row,
     * or -1, and getView uses the pair to pick the pause icon.
     */
    private boolean isPause = true;
    private int tempIndex = -1;

    private Typeface fontAR, fontMeQuran;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_details);

        context = this;

        titleView = (TextView) findViewById(R.id.titleView);
        items = new ArrayList<String[]>();

        try {

            fontAR = Typeface.createFromAsset(context.getAssets(), "fonts/DroidNaskhRegular.ttf");
            fontMeQuran = Typeface.createFromAsset(context.getAssets(), "fonts/me_quran_volt_newmet.ttf");

            // The key is read once, here, so it must be set in Constants before this screen
            // starts; trimming means "  word " searches for "word".
            searchKey = Constants.KEY_SEARCH.trim();
            System.out.println("json search key " + searchKey);
            titleView.setText("");
            Log.i("DREG", "Search KEY = " + searchKey);


            sk = new SharingKit(this);
            listView = (IndexableListView) findViewById(R.id.listView);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityActive = true;

        // items starts empty in onCreate, so the first resume queries; returning with results
        // keeps them, while a search that found nothing is run again on every resume.
        if (items.size() == 0) {
            try {
                // The database is prepared before loadData because doInBackground queries it; a
                // failure here is only printed and loadData still runs.
                DatabaseHelper.manageDatabase(this);
                DatabaseAccessor.initDB(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityActive = false;
        System.out.println("json activity deactive");
    }

    private void loadData() {
        try {
            new AsyncTask<String, String, String>() {
                private ProgressDialog progress;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // mSections is reset before the query; the adapter's section methods read this
                    // same field.
                    mSections = new ArrayList<String>();
                    progress = new ProgressDialog(context);
                    progress.setMessage("Loading...");
                    progress.show();
                }

                @Override
                protected String doInBackground(String... params) {

                    try {

                        // Replaces the whole items list from the background thread; if the query
                        // throws, items keeps its earlier contents, which on first load is the
                        // empty list.
                        items = DatabaseAccessor.getAmharicSearchedList(searchKey);
                        Log.i("DREG", "Size =" + items.size());


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    try {
                        // Sections are derived from the result count only after the query
                        // finishes, before the adapter that reads them is attached.
                        mSections = MyUtils.getSelections(items.size());
                        adapter = new VersesSearchListAdapter(context);
                        listView.setAdapter(adapter);

                        String hindiSize = MyUtils.getHindiNumber(items.size());
                        // Fills a local copy; the field stays the template for the next load.
                        String foundWord = String.format(AmharicSearchDetailsActivity.this.foundWord, hindiSize, searchKey);

                        System.out.println("json search result " + foundWord);
                        // Highlight the search key and the result count in the title
                        foundWord = foundWord.replace(searchKey, "<b><big><font color='red'>" + searchKey + "</font></big></b>");
                        // Stripping every non-digit run leaves only the digits of the text; for
                        // example with count "12" and a key without digits this gives "12", which
                        // the next line wraps in yellow. The red markup added above contains no
                        // digits, so it does not change this value.
                        String txtSearchNumber = foundWord.replaceAll("\\D+", "");
                        System.out.println("json number value " + txtSearchNumber);
                        foundWord = foundWord.replace(txtSearchNumber, "<b><big><font color='#ffff00'>" + txtSearchNumber + "</font></big></b>");
                        // Html.fromHtml turns the font, bold and big tags into spans, so the title
                        // shows styled text rather than raw markup.
                        titleView.setText(Html.fromHtml(foundWord), TextView.BufferType.SPANNABLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Dismissed outside the try, so the dialog closes even when building the list
                    // or title fails.
                    progress.dismiss();
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the outer activity's items, mSections, fonts and play state instead of copies, so
     * changing those fields and calling notifyDataSetChanged redraws the rows.
     */
    public class VersesSearchListAdapter extends BaseAdapter implements SectionIndexer {

        private LayoutInflater mInflater;
        private Activity context;

        public VersesSearchListAdapter(Activity context) {
            this.context = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a position past the end instead of throwing.
            return items != null && items.size() > position ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                // A recycled row already carries its ViewHolder as its tag, so the child views are
                // looked up only when a row is first inflated.
                if (convertView != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {

                    convertView = mInflater.inflate(R.layout.verses_list_content, null);
                    holder = new ViewHolder();
                    holder.mainContainer = convertView.findViewById(R.id.main_container);
                    holder.versesAra = (TextView) convertView.findViewById(R.id.view_verses_ara);
                    // Adds half the text size as extra line spacing, e.g. 20 px text gets 10 px
                    // more per line; it is set only at inflation.
                    holder.versesAra.setLineSpacing(holder.versesAra.getPaint().getTextSize() * 0.5f, 1f);
                    holder.versesOthers = (TextView) convertView.findViewById(R.id.view_verses_others);
                    holder.versesOthers.setLineSpacing(holder.versesOthers.getPaint().getTextSize() * 0.5f, 1f);
                    holder.suraView = (TextView) convertView.findViewById(R.id.suraView);
                    holder.playView = (ImageView) convertView.findViewById(R.id.playView);
                    holder.shareView = (ImageView) convertView.findViewById(R.id.shareView);
                    holder.bookmarkView = (ImageView) convertView.findViewById(R.id.bookmarkView);
                    convertView.setTag(holder);
                }

                holder.suraView.setVisibility(View.VISIBLE);
                // Row columns used here: 0 verse id, 1 Arabic text, 5 sura id, 6 translation, 7
                // sura name, 8 sura start id, 9 passed to does_ayat_exists. Verse number in the
                // sura is verseId - suraStartId + 1, e.g. verse id 300 with start 290 shows 11.
                int suraStartId = Integer.parseInt(items.get(position)[8]);
                int verseId = Integer.parseInt(items.get(position)[0]);
                holder.suraView.setText("(" + items.get(position)[7] + " - " + MyUtils.getHindiNumber((verseId - suraStartId) + 1) + ")");


                String translation = items.get(position)[6];

                translation = translation.trim();
                // The position found is only logged; highlighting below does not depend on it.
                int index = translation.indexOf(searchKey);
                if (index == -1) {

                    System.out.println("json meaning  not found");

                } else {
                    System.out.println("json Found meaning at index " + index);
                }

                // Wraps every occurrence of the key in red bold markup; the whole translation is
                // then parsed as HTML.
                translation = translation.replace(searchKey, "<b><big><font color='red'>" + searchKey + "</font></big></b>");
                holder.versesOthers.setText(Html.fromHtml(translation), TextView.BufferType.SPANNABLE);

                // Constants.isArabicFontSupported picks the bundled Quran font for the raw text;
                // otherwise the text is reshaped by ArabicFarsiUrduGlyphUtils and drawn with the
                // Naskh font at size 22.
                if (Constants.isArabicFontSupported) {
                    holder.versesAra.setTypeface(fontMeQuran);
                    holder.versesAra.setText(items.get(position)[1].trim());
                } else {
                    holder.versesAra.setTextSize(22);
                    holder.versesAra.setTypeface(fontAR);
                    holder.versesAra.setText(ArabicFarsiUrduGlyphUtils.formatToDisplay(items.get(position)[1]).trim());

                }

                final String versesID = items.get(position)[0];


                // Bookmark state lives under the key "bookmark" plus the verse id; an empty string
                // means not bookmarked, and a bookmark stores the verse id itself.
                if (MyUtils.getString(context, "bookmark" + versesID).equals("")) {
                    holder.bookmarkView.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.bookmark_plus));
                } else {
                    holder.bookmarkView.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.bookmark_minus));
                }


                // The listener is set on every bind, so the captured versesID always matches the
                // row currently shown in this recycled view.
                holder.bookmarkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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

                // Only the playing row shows pause; every other row shows play when
                // does_ayat_exists reports the audio present, or download-and-play when it is not.
                if (!isPause && tempIndex == position) {
                    holder.playView.setImageResource(R.drawable.pause);

                } else {

                    Log.d("DREGDREG", items.get(position)[7] + " " + items.get(position)[9]);
                    // does_ayat_exists receives the zero-based verse offset, verseId -
                    // suraStartId, not the displayed number.
                    if (MyUtils.does_ayat_exists(context, (verseId - suraStartId), false, Integer.parseInt(items.get(position)[9])))
                        holder.playView.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.play));
                    else
                        holder.playView.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.download_and_play));
                }


                // While the stored "play" value is 0 the play icon is forced and the value set to
                // 1, so this override happens only on the first bind that sees 0.
                if (MyUtils.getInt(context, "play") == 0) {
                    holder.playView.setImageResource(R.drawable.play);
                    MyUtils.putInt(context, "play", 1);
                }

                holder.playView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap while nothing plays marks this row and starts it; a tap on any row
                        // while something plays stops it instead of switching. E.g. tap row 3:
                        // isPause becomes false, tempIndex 3; next tap: isPause true, tempIndex
                        // -1. notifyDataSetChanged then redraws every icon.
                        if (isPause) {
                            isPause = !isPause;
                            tempIndex = position;
                            stopPlaying();
                            playingAudio(position, holder.playView);
                        } else {
                            isPause = !isPause;
                            tempIndex = -1;
                            stopPlaying();
                        }
                        adapter.notifyDataSetChanged();
                    }
                });

                holder.shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares the Arabic text, then the sura name and verse number in brackets,
                        // then the translation, each on its own line.
                        String verseContent = items.get(position)[1] + "\n [ " + items.get(position)[7] + " - " + MyUtils.getHindiNumber((verseId - suraStartId) + 1) + " ]\n" + items.get(position)[6];
                        sk.sendViaIntent(context, verseContent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        @Override
        public int getPositionForSection(int section) {
            // The section's string is parsed as a list position and lowered by one when positive,
            // e.g. "5" gives 4 while "0" stays 0.
            int position = Integer.parseInt(mSections.get(section));
            if (position > 0) {
                position = position - 1;
            }
            return position;
        }

        @Override
        public int getSectionForPosition(int position) {
            Log.i("DREG", "Selection = " + position);
            // Indexes mSections by list position, so mSections must hold at least as many entries
            // as positions asked for.
            return Integer.parseInt(mSections.get(position));
        }

        @Override
        public Object[] getSections() {
            return mSections.toArray(new String[mSections.size()]);
        }

        class ViewHolder {
            View mainContainer;
            TextView versesAra;
            TextView versesOthers;
            TextView suraView;
            ImageView playView;
            ImageView bookmarkView;
            ImageView shareView;
        }
    }

    private void playingAudio(int position, ImageView playView) {
        // The sura start is fetched from the database by the sura id in column 5 rather than taken
        // from column 8.
        int suraStartId = DatabaseAccessor.getSuraStartVerse(items.get(position)[5]);
        int verseId = Integer.parseInt(items.get(position)[0]);
        int verseNumber = (verseId - suraStartId) + 1;

        String fileName = "", suraID, url = "";
        suraID = items.get(position)[5];
        suraID = MyUtils.getThreeDigits(Integer.parseInt(suraID));
        fileName = MyUtils.getThreeDigits(verseNumber) + ".mp3";
        // The URL is RECITER_URL followed by the three-digit sura id and the three-digit verse
        // file name, so these parts must match the server's layout.
        url = Constants.RECITER_URL + suraID + fileName;

        Log.i("DREG", "Sura ID =" + suraID + " File name =" + fileName);
        Log.i("DREG", "Url =" + url);

        File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);
        // A file already on disk plays at once; its completion listener restores the play icon,
        // flips isPause back, clears tempIndex and releases the player.
        if (file.exists() && file.isFile()) {
            mp = MediaPlayerUtils.playFile(context, file, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    playView.setImageResource(R.drawable.play);
                    isPause = !isPause;
                    tempIndex = -1;
                    stopPlaying();
                }
            });
        } else {
            // An unfinished earlier download is cancelled before the new one starts, so at most
            // one DownloadFileAndPlay is tracked in dp.
            if (dp != null) {
                dp.cancel(true);
                dp = null;
                stopPlaying();
            }
            Log.i("DREG", "File Name =" + fileName + "Url =" + url);

            dp = new DownloadFileAndPlay(suraID, fileName, url, playView);
            dp.execute();
        }
    }

    /**
     * Downloads one verse file in the background, then plays it if the file is present afterwards.
     */
    class DownloadFileAndPlay extends AsyncTask<String, String, String> {
        String suraID, fileName, url;
        ProgressDialog progress;
        ImageView playView;

        public DownloadFileAndPlay(String suraID, String fileName, String url, ImageView playView) {
            this.suraID = suraID;
            this.fileName = fileName;
            this.url = url;
            this.playView = playView;
        }

        @Override
        protected void onPreExecute() {
            // Stops current playback and closes any earlier dialog before showing this task's
            // progress.
            stopPlaying();
            dismissProgress();
            progress = new ProgressDialog(context);
            progress.setMessage("Downloading file");
            showProgress();
        }

        /**
         * A dialog already showing is dismissed and shown again; exceptions, e.g. when the window
         * is gone, are ignored.
         */
        void showProgress() {
            try {
                if (progress.isShowing()) {
                    progress.dismiss();
                    progress.show();
                } else {
                    progress.show();
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A failed download is only printed; onPostExecute checks the file again, so
                // playback starts only if the file now exists.
                Downloader.downloadFile(suraID, fileName, url, context, false, Constants.RECITER_FOLDER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        void dismissProgress() {
            try {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so the dialog and player can be touched here.
            dismissProgress();
            File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);
            if (file.exists() && file.isFile()) {
                mp = MediaPlayerUtils.playFile(context, file, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        playView.setImageResource(R.drawable.play);
                        isPause = !isPause;
                        tempIndex = -1;
                        stopPlaying();
                    }
                });
            }
        }
    }

    private void stopPlaying() {
        try {
            if (mp != null) {
                try {
                    // stop is guarded on its own so release still runs when stop throws; nulling
                    // mp makes repeated calls do nothing.
                    mp.stop();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                mp.release();
                mp = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void addVerseToBookmark(int sura_ID, int ayah, int isBookmarked) {
        // The timestamp under BOOKMARK_CHANGED_CODE is written only when the add succeeds with
        // isBookmarked 1; any other outcome shows the removal toast. The list is then queried
        // again through loadData.
        if (DatabaseAccessor.addToBookmark(ayah, sura_ID, isBookmarked) && isBookmarked == 1) {
            MyUtils.putLongValue(context, "BOOKMARK_CHANGED_CODE", System.currentTimeMillis());
            Toast.makeText(context, "Bookmarked", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Bookmark removed", Toast.LENGTH_SHORT).show();
        }

        loadData();
    }

    @Override
    public void onBackPressed() {
        Log.i("DREG", "Back Pressed");
        stopPlaying();

        // Cancelling the task means AsyncTask skips onPostExecute, so a download finishing after
        // the screen closes does not start playback.
        if (dp != null) {
            dp.cancel(true);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Rotation or the system ends the screen without onBackPressed; the same release runs.
        stopPlaying();
        if (dp != null) {
            dp.cancel(true);
        }
    }


}
