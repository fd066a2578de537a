/*
 * Shows the verses the user has bookmarked, each with play, share and remove-bookmark buttons, in
 * an indexable list. loadData collects the verse ids whose "bookmark"+id preference holds that id,
 * builds an OR clause and fetches rows through DatabaseAccessor.getBookmark, then swaps in a new
 * adapter. Playback shares one MediaPlayer in mp, with isPause and tempIndex marking the playing
 * row. playingAudio plays a stored recitation file or starts DownloadFileAndPlay to fetch it
 * first, and stopPlaying releases the player. A preference listener registered in onCreate reloads
 * the list or stops audio until onDestroy unregisters it.
 */
package com.melvolio.quranamharic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class BookMarkListActivity extends Activity {
	TextView noItemTextView, titleTextView;
	private IndexableListView listView;
	private VersesListAdapter adapter;
	private ArrayList<String> mSections;

	private SharingKit sk;

	private List<String[]> items;
	/**
	 * True while no row is playing; the play button and the completion listeners flip it.
	 */
	private boolean isPause = true;
	private MediaPlayer mp;

	/**
	 * Position of the row whose audio is playing, or -1 for none; getView shows the pause icon
	 * only on that row.
	 */
	private int tempIndex = -1;
	private DownloadFileAndPlay dp;
	private Activity context;
	private Typeface fontAR, fontMeQuran;

	// checks whether no translation is selected or not
	private boolean isNoTranslateSelected;

	private SharedPreferences sp;
	private OnSharedPreferenceChangeListener ospcl;

	/**
	 * Set true in onResume and false in onPause, so other classes can read whether this screen is
	 * in front.
	 */
	public static boolean isActivityActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bookmark);
		context = this;

		mSections = new ArrayList<>();
		items = new ArrayList<>();

		sk = new SharingKit(BookMarkListActivity.this);

		noItemTextView = (TextView) findViewById(R.id.no_item_view);
		titleTextView = (TextView) findViewById(R.id.titleView);
		noItemTextView
				.setText(getResources().getString(R.string.no_verses_found));

		fontAR = Typeface.createFromAsset(context.getAssets(),
				"fonts/DroidNaskhRegular.ttf");
		fontMeQuran = Typeface.createFromAsset(context.getAssets(),
				"fonts/me_quran_volt_newmet.ttf");

		items = new ArrayList<>();

		sp = PreferenceManager.getDefaultSharedPreferences(context);
		ospcl = new OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sp,
													String key) {
				// A change under "BOOKMARK_CHANGED_CODE" reloads without a dialog;
				// "key_tab_clicked" only stops playback.
				if ("BOOKMARK_CHANGED_CODE".equals(key)) {
					loadData(false);
				} else if ("key_tab_clicked".equals(key)) {
					stopPlaying();
				}

			}
		};
		sp.registerOnSharedPreferenceChangeListener(ospcl);

		titleTextView.setText(getResources().getString(R.string.saved_ayats));
	}

	@Override
	public void onResume() {
		super.onResume();
		isActivityActive=true;
		// Loading happens only while the list is empty, so returning to a filled screen keeps its
		// rows; later changes arrive through the preference listener. Database setup failures are
		// only logged, and loading still runs.
		if (items.size() == 0) {
			try {
				DatabaseHelper.manageDatabase(BookMarkListActivity.this);
				DatabaseAccessor
						.initDB(BookMarkListActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadData(true);
		}

	}

	public class VersesListAdapter extends BaseAdapter implements
			SectionIndexer {
		private LayoutInflater mInflater;

		public VersesListAdapter() {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder = null;
			try {

				if (convertView != null) {
					holder = (ViewHolder) v.getTag();
				} else {
					v = mInflater.inflate(R.layout.verses_list_content_bookmark,
							null);
					holder = new ViewHolder();
					holder.mainContainer = v.findViewById(R.id.main_container);

					holder.versesAra = (TextView) v.findViewById(R.id.view_verses_ara);
					TextPaint tp = holder.versesAra.getPaint();
					float multPl = 0.6f;
					// Extra line spacing is a fraction of the Arabic view's text size; at 40px
					// text this adds 24px here and 20px for the translation below, which also uses
					// the Arabic paint.
					float addPl = tp.getTextSize() * multPl;
					holder.versesAra.setLineSpacing(addPl, 1f);
					holder.versesOthers = (TextView) v
							.findViewById(R.id.view_verses_others);
					float multPl1 = 0.5f;
					float addPl1 = tp.getTextSize() * multPl1;
					holder.versesOthers.setLineSpacing(addPl1, 1f);
					holder.playView = (ImageView) v.findViewById(R.id.playView);
					holder.shareView = (ImageView) v.findViewById(R.id.shareView);
					holder.bookmarkView = (ImageView) v
							.findViewById(R.id.bookmarkView);
					holder.suraView = (TextView) v.findViewById(R.id.suraView);

					// Visibility is set only when a row is inflated; recycled rows keep whatever
					// they were given then.
					if (isNoTranslateSelected) {
						holder.versesOthers.setVisibility(View.GONE);
					} else {
						holder.versesOthers.setVisibility(View.VISIBLE);

					}

					v.setTag(holder);
				}

			} catch (Exception e) {
				e.printStackTrace();
				return v;
			}

			try {
				// Row arrays are read by index: 0 verse id, 1 Arabic text, 3 translation, 5 sura
				// number, 6 sura name, 7 the sura's first verse id.
				String arabic = items.get(position)[1];
				// Removes each parenthesised run and one following space, non-greedily, so "abc
				// (1) def" becomes "abc def".
				arabic = arabic.replaceAll("\\(.*?\\) ?", "");

				if (Constants.isArabicFontSupported) {
					holder.versesAra.setText(arabic.trim());
					holder.versesAra.setTypeface(fontMeQuran);
				} else {
					holder.versesAra.setTextSize(22);
					holder.versesAra.setTypeface(fontAR);
					arabic = ArabicFarsiUrduGlyphUtils.formatToDisplay(arabic.trim());
					holder.versesAra.setText(arabic.trim());
				}
				holder.suraView.setVisibility(View.VISIBLE);
				int suraStartID = Integer.parseInt(items.get(position)[7]);
				int ID = Integer.parseInt(items.get(position)[0]);
				String currentSura = items.get(position)[6];
				// Zero-based verse number within the sura: id 10 with sura start 8 gives 2, shown
				// as 3 after the +1.
				int AyatNO = ID - suraStartID;
				String sura = "(" + currentSura + "-"
						+ (MyUtils.getHindiNumber(Integer.toString(AyatNO + 1)))
						+ ")";

				String verse_others = items.get(position)[3];

				holder.versesOthers.setText(verse_others.trim());
				holder.suraView.setText(sura.trim());

				// Rows not playing show play when MyUtils.does_ayat_exists reports the audio for
				// this verse, else the download-and-play icon.
				if (!isPause && tempIndex == position)
					holder.playView.setImageResource(R.drawable.pause);
				else {
					Log.d("DREGDREG", items.get(position)[7] + " " + items.get(position)[8]);
					Log.d("DREGDREG", MyUtils.does_ayat_exists(context, AyatNO, false,
							Integer.parseInt(items.get(position)[8]))+"");
					if (MyUtils.does_ayat_exists(context, AyatNO, false, Integer.parseInt(items.get(position)[8]))) {
						holder.playView.setImageBitmap(MyUtils
								.getBitmapFromResource(context, R.drawable.play));
					} else {
						holder.playView.setImageBitmap(MyUtils
								.getBitmapFromResource(context,R.drawable.download_and_play));
					}
				}
				// While the stored "play" value is 0, the play icon overrides the choice above and
				// the value becomes 1, so later rows skip this.
				if (MyUtils.getInt(context, "play") == 0) {
					holder.playView.setImageResource(R.drawable.play);
					MyUtils.putInt(context, "play", 1);
				}

				final ViewHolder finalHolder = holder;
				holder.playView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The button toggles one shared state: with nothing playing it marks this
						// row and starts audio; otherwise it stops whatever plays. So while row 2
						// plays, tapping row 5 only stops audio and sets tempIndex to -1. The
						// redraw then updates every row's icon.
						if (isPause) {
							isPause = !isPause;
							tempIndex = position;
							stopPlaying();

							playingAudio(position, true, finalHolder.playView);
						} else {
							isPause = !isPause;
							tempIndex = -1;
							stopPlaying();
						}
						adapter.notifyDataSetChanged();
					}
				});

				holder.shareView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						stopPlaying();
						adapter.notifyDataSetChanged();
						// The shared text is the Arabic verse, the sura name with the one-based
						// verse number in brackets, and the translation on the next line.
						String shareStr = items.get(position)[1].trim() + "\n[ "
								+ items.get(position)[6] + " - "
								+ (MyUtils.getHindiNumber((ID - suraStartID) + 1))
								+ " ]\n" + items.get(position)[3];
						sk.sendViaIntent(context, shareStr);

					}
				});
				holder.bookmarkView.setImageBitmap(MyUtils.getBitmapFromResource(
						context, R.drawable.bookmark_minus));

				// Removal blanks the "bookmark"+id preference so loadData's check that the value
				// equals the id fails, then reloads the list with a dialog.
				final String versesID = items.get(position)[0];
				holder.bookmarkView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						stopPlaying();
						MyUtils.putString(context, "bookmark" + versesID, "");
						Toast.makeText(getApplicationContext(), "Bookmark Removed", Toast.LENGTH_SHORT)
								.show();
						loadData(true);

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

			return v;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (items != null && items.size() > position)
				return items.get(position);

			return null;
		}

		@Override
		public int getCount() {

			return items.size();
		}

		@Override
		public int getPositionForSection(int section) {
			// Section labels are parsed as numbers and moved back by one when positive: "5" gives
			// position 4, "0" stays 0.
			int position = Integer.parseInt(mSections.get(section));

			return position > 0 ? position - 1 : position;
		}

		@Override
		public int getSectionForPosition(int position) {
			Log.i("DREG", "Selection = " + position);

			// Uses the position itself as an index into mSections and returns that label as a
			// number.
			return Integer.parseInt(mSections.get(position));

		}

		@Override
		public Object[] getSections() {
			return mSections.toArray(new String[mSections.size()]);
		}

		class ViewHolder {
			View mainContainer;

			TextView versesAra, versesOthers, suraView;
			ImageView playView;
			ImageView shareView;
			ImageView bookmarkView;

		}
	}

	/**
	 * Downloads one recitation file into Constants.RECITER_FOLDER and plays it if the file is
	 * present afterwards.
	 */
	class DownloadFileAndPlay extends AsyncTask<String, String, String> {
		ProgressDialog pd;
		String suraID, fileName;
		String url;
		boolean isProgressShowing, isAll;
		ImageView playView;

		public DownloadFileAndPlay(String suraID, String fileName, String url,
								   boolean isProgressShowing, boolean isAll, ImageView playView) {
			this.suraID = suraID;
			this.fileName = fileName;
			this.url = url;
			this.isProgressShowing = isProgressShowing;
			this.isAll = isAll;
			this.playView = playView;
		}

		@Override
		protected void onPreExecute() {
			// Audio already playing is stopped before the download; the dialog is always built but
			// shown only when isProgressShowing is true.
			stopPlaying();
			pd = new ProgressDialog(context);
			pd.setMessage("Downloading file");
			if (isProgressShowing)
				pd.show();
		}

		@Override
		protected String doInBackground(String... args) {

			try {
				// Download errors are only logged; onPostExecute decides by whether the file now
				// exists.
				Downloader.downloadFile(suraID, fileName, url, context, false,
                        Constants.RECITER_FOLDER);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(String file_url) {
			if (isProgressShowing)
				pd.dismiss();
			File file = Downloader.getFile(suraID, fileName, context, false,
                    Constants.RECITER_FOLDER);
			// When the file is missing after the download nothing plays and the icons stay as they
			// were.
			if (file.exists() && file.isFile()) {
				mp = MediaPlayerUtils.playFile(context, file,
						new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {

								// On completion the row icon returns to play, the shared state is
								// flipped back to paused with no playing row, and the player is
								// released.
								playView.setImageResource(R.drawable.play);
								isPause = !isPause;
								tempIndex = -1;
								stopPlaying();
							}
						});
			}
		}
	}

	private void loadData(final boolean isProgressShowing) {

		try {
			new AsyncTask<String, String, String>() {
				ProgressDialog pd;
				// Loaded off the UI thread, then handed to items in onPostExecute with the new adapter.
				List<String[]> loaded = items;

				@Override
				protected void onPreExecute() {
					// Sections keep matching the shown items until onPostExecute rebuilds them from
					// the new item count.
					mSections = MyUtils.getSelections(items.size());

					if (isProgressShowing) {
						pd = new ProgressDialog(context);
						pd.setMessage("Loading ...");
						pd.show();
					}

				}

				@Override
				protected String doInBackground(String... params) {
					String query = "";
					try {
						// Scans every verse id from 1 to 6236 and keeps those whose stored
						// bookmark string equals the id.
						for (int i = 1; i <= 6236; i++) {
							String data = MyUtils.getString(context,
									"bookmark" + i);
							if (data.equals("" + i)) {
								String addQuery = " verses.id = '" + i + "' ";
								// The first match seeds the clause and is then appended again, so
								// ids 5 and 9 give " verses.id = '5'  or verses.id ='5' or
								// verses.id ='9'"; the repeated term does not change which rows
								// match.
								if (query.equals(""))
									query = addQuery;
								query = query + " or verses.id ='" + i + "'";
							}
						}

						if (!query.equals("")) {
							// The clause is wrapped as "(...) and " to prefix the accessor's own
							// condition; with no bookmarks it stays empty.
							query = "(" + query + ") and ";
						}

						// If an exception is thrown before or during this call, loaded keeps the
						// previous items.
						loaded = DatabaseAccessor.getBookmark(query);
						Log.i("DREG", "versesInfos SIZE=" + loaded.size());

					} catch (Exception e) {
						e.printStackTrace();
					}

					return query;
				}

				@Override
				protected void onPostExecute(String query) {
					try {
						listView = (IndexableListView) findViewById(R.id.list_view);

						items = loaded;
						mSections = MyUtils.getSelections(items.size());
						adapter = new VersesListAdapter();
						listView.setAdapter(adapter);

						// Visibility follows the query, not the loaded row count: an empty query
						// means no bookmark was found, so the empty-state text is shown.
						if (query.equals("")) {
							listView.setVisibility(View.GONE);
							noItemTextView.setVisibility(View.VISIBLE);
						} else {
							listView.setVisibility(View.VISIBLE);
							noItemTextView.setVisibility(View.GONE);
						}

						if (isProgressShowing)
							pd.dismiss();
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
	 * Reports and records a change only when DatabaseAccessor.addToBookmark returns true, storing
	 * the current time under "BOOKMARK_CHANGED"; the list is reloaded without a dialog either way.
	 */
	private void addVerseToBookmark(int verseID, int chapterNo) {
		if (DatabaseAccessor.addToBookmark(chapterNo, verseID, 0)) {
			MyUtils.putLongValue(context, "BOOKMARK_CHANGED",
                    System.currentTimeMillis());
			Toast.makeText(
                    context,
                    "Bookmark Removed",
                    Toast.LENGTH_SHORT).show();

		}

		loadData(false);
	}

	private void playingAudio(final int position, boolean isProgress,
                              final ImageView playView) {
		String suraID = MyUtils
				.getThreeDigits(Integer.parseInt(items.get(position)[5]));

		int suraStartVerse = DatabaseAccessor.getSuraStartVerse(suraID);
		// Verse id 10 in a sura whose start verse is 8 gives 11 - 8 = 3, formatted by
		// MyUtils.getThreeDigits and followed by ".mp3"; the URL joins the reciter base, sura
		// number and file name.
		int verseID = Integer.parseInt(items.get(position)[0]) + 1;

		Log.i("DREG", "Sura ID=" + suraID + " Verse ID =" + verseID);
		String fileName = MyUtils.getThreeDigits(verseID - suraStartVerse) + ".mp3";
		String url = Constants.RECITER_URL + suraID + fileName;

		File file = Downloader.getFile(suraID, fileName, context, false,
                Constants.RECITER_FOLDER);
		// A stored file plays at once; otherwise any earlier download task is cancelled before a
		// new one starts, so only one task is kept in dp.
		if (file.exists() && file.isFile()) {
			mp = MediaPlayerUtils.playFile(context, file,
					new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {

							playView.setImageResource(R.drawable.play);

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

			dp = new DownloadFileAndPlay(suraID, fileName, url, isProgress,
					false, playView);
			dp.execute();

		}
	}

	private void stopPlaying() {
		try {

			if (mp != null) {

				// stop is guarded on its own so release and clearing mp still run when stop
				// throws; a null mp makes later calls do nothing.
				try {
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

	@Override
	public void onBackPressed() {
		Log.i("DREG", "Back Pressed");
		stopPlaying();

		// The pending download is cancelled so it does not start playback after the screen closes.
		if (dp != null)
			dp.cancel(true);

		finish();
	}

	@Override
	public void onPause() {
		super.onPause();

		isActivityActive=false;

		System.out.println("home pause abstractact called");

		// Audio keeps playing in the background only when "key_continuous_play" is true.
		if (!MyUtils.getBoolValue(context, "key_continuous_play")) {
			stopPlaying();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Registered in onCreate; a finished screen no longer reacts to preference changes.
		sp.unregisterOnSharedPreferenceChangeListener(ospcl);
	}
}
