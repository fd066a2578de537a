/*
 * Runs the home screen of a Quran reader, which shows two switchable lists (suras and the 30
 * paras) and a searchable word index. The first onResume, or any onResume where either list is
 * empty, opens the database and loads both lists on a background AsyncTask. The task then binds
 * SuraListAdapter and ChapterListAdapter and restores the scroll positions that onPause saved to
 * preferences. Tapping a sura first checks storage permissions; if they are missing, the tapped
 * index waits in current_index until onRequestPermissionsResult calls showSura. Static fields such
 * as suraId, sura_start_verses and suraNameBng hold the chosen sura before the next screen is
 * started.
 */
package com.melvolio.quranamharic;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.necessary.Constants;
import com.necessary.MyUtils;
import com.woozzu.android.widget.IndexableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener only for the modeView toggle handled in onClick; the list and tab
 * listeners are anonymous classes set in setListenerOnList.
 */
public class HomeSuraListActivity extends Activity implements OnClickListener {
	/**
	 * Rows from DatabaseAccessor, read by column. For suras: 0 is parsed as the sura id, 1 is the
	 * Arabic name, 2 the name, 3 the meaning and 6 is parsed as a start verse. For chapters: 0 is
	 * the Arabic label, and translatorChoiceDialog parses 2 as a sura id and 3 as a verse number.
	 */
	private List<String[]> suras, chapters;
	private SuraListAdapter suraAdapter;
	private ChapterListAdapter chapterAdapter;
	private Context context;
	/**
	 * Starts false; each modeView click flips it and decides whether the search list or the sura
	 * list is loaded.
	 */
	private boolean isSearch;
	private ListView suraListView, chapterListView;
	private EfficientAdapter searchAdapter;
	private LinearLayout suraLayout;

	TextView headertitleTextview;
	private Typeface fontAR, fontMeQuran;
	TextView suraButton, paraButton;
	private IndexableListView searchListView;
	public List<String> suggest;
	/**
	 * Section labels for the indexable search list, rebuilt by MyUtils.getSelections from the
	 * current list size.
	 */
	private ArrayList<String> mSections;
	/**
	 * Search words currently shown; EfficientAdapter reads it directly and filter refills it in
	 * place.
	 */
	private List<String> hintsItem;
	/**
	 * Rows of one sura, fetched in translatorChoiceDialog when a chapter is opened.
	 */
	private List<String[]> sura;
	/**
	 * Static flag that picks the chapter branch in translatorChoiceDialog; onCreate and every
	 * sura-list tap reset it to false.
	 */
	public static boolean isfromChapter;
	/**
	 * One display label per para, built once in onCreate and indexed by chapter list position.
	 */
	private ArrayList<String> parastringvalue;
	/**
	 * Sura position kept while the permission request is pending, so onRequestPermissionsResult
	 * can open the same row.
	 */
	private int current_index;
	private int surascurrentposition;
	private int chapterscurrentposition;
	/**
	 * Unfiltered copy of the search words; filter always rebuilds hintsItem from this list.
	 */
	private List<String> hintsFilterable = new ArrayList<String>();
	/**
	 * Static so it stays readable from other classes; showSura and translatorChoiceDialog set it
	 * before starting a verse screen.
	 */
	public static int suraId;
	public static int sura_start_verses;
	public static String suraNameBng = "";
	private RelativeLayout searchLayout;
	/**
	 * True between onResume and onPause.
	 */
	public static boolean isActivityActive;
	private String searchKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup is wrapped in one try, so an exception is only logged and any steps after it do
		// not run.
		try {
			setContentView(R.layout.home_screen_4);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			context = this;
			isfromChapter = false;
			suras = new ArrayList<String[]>();
			chapters = new ArrayList<String[]>();

			headertitleTextview = (TextView) this.findViewById(R.id.header_title);

			sura = new ArrayList<String[]>();
			// fontMeQuran is used for Arabic text when Constants.isArabicFontSupported is set;
			// otherwise fontAR is used on text shaped by ArabicFarsiUrduGlyphUtils.
			fontAR = Typeface.createFromAsset(context.getAssets(), "fonts/DroidNaskhRegular.ttf");
			fontMeQuran = Typeface.createFromAsset(context.getAssets(), "fonts/me_quran_volt_newmet.ttf");
			suraListView = (ListView) findViewById(R.id.suraListView);
			chapterListView = (ListView) findViewById(R.id.paraListView);
			suraLayout = (LinearLayout) findViewById(R.id.suraLayout);
			suraButton = (TextView) findViewById(R.id.sura_button);
			paraButton = (TextView) findViewById(R.id.para_button);
			suraButton.setText(getResources().getString(R.string.surah_list));
			paraButton.setText(getResources().getString(R.string.chapter_list));
			searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
			searchListView = (IndexableListView) findViewById(R.id.searchListView);
			parastringvalue = new ArrayList<String>();
			// Builds labels 1 to 30 by appending the number to the chapter_1_30 prefix and passing
			// the whole string through MyUtils.getHindiNumber; for example, i = 3 gives the prefix
			// followed by 3, converted.
			for (int i = 1; i <= 30; i++) {
				parastringvalue.add(MyUtils.getHindiNumber(getResources().getString(R.string.chapter_1_30) + i));
			}
			// Must run after every view above is looked up, since the listeners are attached to
			// those fields.
			setListenerOnList();

			String surahListText = getResources().getString(R.string.surah_list);
			String chapterListText = getResources().getString(R.string.chapter_list);

			surahListText.replace(getResources().getString(R.string.surah_list), "<u>" + surahListText + "</u>");
			chapterListText.replace(getResources().getString(R.string.chapter_list), "<u>" + chapterListText + "</u>");
			headertitleTextview.setText(getResources().getString(R.string.localized_quran_sharif));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isActivityActive = true;
		Log.d("HomeActivityonResume", "sura size: " + suras.size());
		Log.d("HomeActivityonResume", "chapter size: "+chapters.size());
		System.out.println("json onresum 1");

		// Non-empty lists mean an earlier load finished, so only fresh adapters and the saved
		// scroll positions are needed; otherwise the database is prepared and both lists are
		// reloaded.
		if (suras.size() != 0 && chapters.size()!=0) {
			suraAdapter = new SuraListAdapter(this);
			suraListView.setAdapter(suraAdapter);
			// Restores the pair saved in onPause: the first visible position and its pixel offset
			// from the top padding.
			suraListView.setSelectionFromTop(MyUtils.getInt(context, "SURALISTVIEW"),
					MyUtils.getInt(context, "SURALISTVIEWTOP"));
			chapterAdapter = new ChapterListAdapter(this);
			chapterListView.setAdapter(chapterAdapter);
			chapterListView.setSelectionFromTop(MyUtils.getInt(context, "CHAPTERLISTVIEW"),
					MyUtils.getInt(context, "CHAPTERLISTVIEWTOP"));
		} else {
			try {
				// DatabaseHelper.manageDatabase runs before DatabaseAccessor.initDB. A failure in
				// either is only logged, and loadSuraList still runs.
				DatabaseHelper.manageDatabase(this);
				DatabaseAccessor.initDB(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("json onresum 2");
			chapters.clear();
			suras.clear();
			loadSuraList();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isActivityActive = false;
		System.out.println("json activity deactive");
		// The offset of the first visible row is its top minus the list's top padding, or 0 when
		// no child exists. For example, position 12 with child top -40 and padding 8 stores 12 and
		// -48.
		int suraFirstVisibleItem = suraListView.getFirstVisiblePosition();
		View suraFirstVisibleItemtop = suraListView.getChildAt(0);
		int suraTopOfFirstVisibleItem = (suraFirstVisibleItemtop == null) ? 0
				: (suraFirstVisibleItemtop.getTop()) - (suraListView.getPaddingTop());
		MyUtils.putInt(context, "SURALISTVIEW", suraFirstVisibleItem);
		MyUtils.putInt(context, "SURALISTVIEWTOP", suraTopOfFirstVisibleItem);
		// Re-applies the saved position to the list itself.
		suraListView.setSelectionFromTop(suraFirstVisibleItem, suraTopOfFirstVisibleItem);

		int chapterFirstVisibleItem = chapterListView.getFirstVisiblePosition();
		View chapterFirstVisibleItemtop = chapterListView.getChildAt(0);
		int chapterTopOfFirstVisibleItem = (chapterFirstVisibleItemtop == null) ? 0
				: (chapterFirstVisibleItemtop.getTop()) - (chapterListView.getPaddingTop());
		MyUtils.putInt(context, "CHAPTERLISTVIEW", chapterFirstVisibleItem);
		MyUtils.putInt(context, "CHAPTERLISTVIEWTOP", chapterTopOfFirstVisibleItem);
		chapterListView.setSelectionFromTop(chapterFirstVisibleItem, chapterTopOfFirstVisibleItem);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Request code 0 is the one used by both permission requests in this class.
		case 0:
			// Both results must be granted; the requests list WRITE_EXTERNAL_STORAGE first and
			// READ_EXTERNAL_STORAGE second.
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				Log.v("today", "allow kora hoise");
				// Opens the sura whose tap started the request, kept in current_index.
				showSura(current_index);
			} else {
				Log.v("today", "deny kora hoise");
			}
			break;
		}
	}

	/**
	 * Wires the three list click handlers and the two tab buttons; the tabs only swap styling and
	 * which list is visible.
	 */
	private void setListenerOnList() {

		// search list view item click event
		searchListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes hintsItem, which is the same list the search adapter
				// displays, including after filter.
				navigateAnother(hintsItem.get(position));
			}
		});

		// sura list view item click event
		suraListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A whole-sura open sets VersesListActivity2.indexforselection to 0, while the
				// chapter branch of translatorChoiceDialog sets it to a verse offset.
				isfromChapter = false;
				VersesListActivity2.indexforselection = 0;
				int hasReadPermission = ContextCompat.checkSelfPermission(HomeSuraListActivity.this,
						Manifest.permission.READ_EXTERNAL_STORAGE);
				int hasWritePermission = ContextCompat.checkSelfPermission(HomeSuraListActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);

				// Open the sura when both storage permissions are granted,
				// otherwise request them
				if (hasReadPermission == PackageManager.PERMISSION_GRANTED
						&& hasWritePermission == PackageManager.PERMISSION_GRANTED) {
					showSura(position);
				} else {
					current_index = position;
					ActivityCompat.requestPermissions(HomeSuraListActivity.this,
							new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE }, 0);

				}

			}
		});

		// chapter list view item click event
		chapterListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ParaDetailsActivity.class);
				// The para id is one-based and sent as a string; position 0 sends "1".
				intent.putExtra("para_id", "" + (position + 1));
				startActivity(intent);

			}
		});

		suraButton.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {

				// Marks the sura tab as selected and shows only the sura list; the para tab
				// handler below does the reverse.
				suraButton.setBackgroundResource(R.drawable.left_round_selected);
				suraButton.setTextColor(Color.WHITE);
				paraButton.setBackgroundResource(R.drawable.right_round);
				paraButton.setTextColor(getResources().getColor(R.color.sura_para_selector));

				suraListView.setVisibility(View.VISIBLE);
				chapterListView.setVisibility(View.GONE);

			}
		});

		paraButton.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {

				suraButton.setBackgroundResource(R.drawable.left_round);
				suraButton.setTextColor(getResources().getColor(R.color.sura_para_selector));
				paraButton.setBackgroundResource(R.drawable.right_round_selected);
				paraButton.setTextColor(Color.WHITE);

				suraListView.setVisibility(View.GONE);
				chapterListView.setVisibility(View.VISIBLE);

			}
		});

	}

	/**
	 * Runs a load in three phases. onPreExecute resets the lists and shows a progress dialog on
	 * the UI thread, doInBackground reads both lists from the database, and onPostExecute builds
	 * sections and binds both adapters.
	 */
	private void loadSuraList() {
		try {
			new AsyncTask<String, String, String>() {

				private ProgressDialog progress;

				@Override
				protected void onPreExecute() {
					dismissProgress();
					mSections = new ArrayList<String>();
					// New empty lists make any adapter bound during the load report a count of 0
					// until the fetch completes.
					suras = new ArrayList<String[]>();
					chapters = new ArrayList<String[]>();
					progress = new ProgressDialog(HomeSuraListActivity.this);
					progress.setMessage("Loading Sura ...");
					showProgress();

				}

				// A dialog that is already showing is dismissed and shown again; any exception is
				// ignored.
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

				void dismissProgress() {
					try {
						if (progress.isShowing()) {
							progress.dismiss();
						}
					} catch (Exception e) {

					}
				}

				@Override
				protected String doInBackground(String... params) {
					try {
						// If either query throws, that list stays empty from onPreExecute, so
						// empty adapters are bound and the next onResume tries the load again.
						suras = DatabaseAccessor.getSuras();
						chapters = DatabaseAccessor.getChapterList();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						if (progress.isShowing()) {
							progress.dismiss();
						}
						// Sections are sized to the sura count.
						mSections = MyUtils.getSelections(suras.size());
						suraAdapter = new SuraListAdapter(HomeSuraListActivity.this);
						suraListView.setAdapter(suraAdapter);
						// Restores the positions onPause saved, so the list reopens where the user
						// left it.
						suraListView.setSelectionFromTop(MyUtils.getInt(context, "SURALISTVIEW"),
								MyUtils.getInt(context, "SURALISTVIEWTOP"));

						chapterAdapter = new ChapterListAdapter(HomeSuraListActivity.this);
						chapterListView.setAdapter(chapterAdapter);
						chapterListView.setSelectionFromTop(MyUtils.getInt(context, "CHAPTERLISTVIEW"),
								MyUtils.getInt(context, "CHAPTERLISTVIEWTOP"));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showSura(int index) {
		try {
			// Copies columns 1, 2 and 3 of every sura row into three parallel arrays indexed like
			// suras.
			String[] names_ara = new String[suras.size()];
			String[] names_eng = new String[suras.size()];
			String[] meanings = new String[suras.size()];
			for (int i = 0; i < suras.size(); i++) {
				names_ara[i] = suras.get(i)[1];
				names_eng[i] = suras.get(i)[2];
				meanings[i] = suras.get(i)[3];
			}
			Bundle data = new Bundle();
			data.putInt("SURA_ID", Integer.parseInt(suras.get(index)[0]));
			data.putStringArray("SURA_NAMES_ARA", names_ara);
			data.putStringArray("SURA_NAMES_ENG", names_eng);
			data.putStringArray("SURA_MEANING", meanings);
			suraNameBng = suras.get(index)[2];

			// Column 6 is the start verse; a non-numeric value or an out-of-range index lands in
			// the catch, which logs and starts nothing.
			sura_start_verses = Integer.parseInt(suras.get(index)[6]);
			System.out.println("json sura start verses " + sura_start_verses);

			suraId = Integer.parseInt(suras.get(index)[0]);
			// The TELWAT_MODE_IS_ON preference picks the target screen. Off sends sura_no as a
			// string and on sends suraID as an int, both index + 1, so index 0 sends "1" or 1.
			if (!MyUtils.getBoolean(context, Constants.TELWAT_MODE_IS_ON)) {
				Intent intent = new Intent(context, VersesListActivity2.class);
				intent.putExtra("sura_no", "" + (index + 1));
				Log.v("ajke", "ekhane homesuralist er sura ID: " + suraId);
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, SuraDetailsActivity.class);
				intent.putExtra("suraID", (index + 1));
				Log.v("myage", "index " + index + "1");
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		// Only modeView is handled; clicks from any other view do nothing.
		int viewId = view.getId();
		if (viewId == R.id.modeView) {
			// Showing the search layout loads the search words; hiding it reloads the sura list
			// from the database.
			isSearch = !isSearch;
			searchLayout.setVisibility(isSearch ? View.VISIBLE : View.GONE);
			if (isSearch) {
				loadSearchList();
			} else {
				loadSuraList();
			}
		}
	}

	/**
	 * Fetches every search word in the background, then binds the search adapter and copies the
	 * words into hintsFilterable.
	 */
	private void loadSearchList() {
		try {
			new AsyncTask<String, String, String>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mSections = new ArrayList<String>();
				}

				@Override
				protected String doInBackground(String... params) {
					try {
						hintsItem = DatabaseAccessor.getAllSearchWords();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						// If the fetch failed and hintsItem is null, the exception is caught here
						// and no adapter is set.
						mSections = MyUtils.getSelections(hintsItem.size());
						searchAdapter = new EfficientAdapter(context);
						searchListView.setAdapter(searchAdapter);

						for (int i = 0; i < hintsItem.size(); i++)
							hintsFilterable.add(hintsItem.get(i));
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
	 * Shows hintsItem in the IndexableListView and serves its section index from the outer
	 * mSections.
	 */
	public class EfficientAdapter extends BaseAdapter implements SectionIndexer {
		private LayoutInflater mInflater;
		private Context context;

		public EfficientAdapter(Context context) {
			this.context = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return hintsItem.size();
		}

		public Object getItem(int position) {
			// Returns null for a null list or an out-of-range position instead of throwing.
			return ((hintsItem != null && hintsItem.size() > position) ? hintsItem.get(position) : null);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			try {
				// A new row is inflated only when no view is being recycled; a recycled row reuses
				// its ViewHolder from the tag.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.search_list_container, null);
					holder = new ViewHolder();
					holder.suggestionView = (TextView) convertView.findViewById(R.id.suggestionView);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.suggestionView.setText(hintsItem.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Refills hintsItem in place with the words from hintsFilterable that start with charText,
		 * compared case-sensitively. Empty text restores all words, and "ab" keeps "abc" but not
		 * "cab". Sections are then rebuilt and a new adapter is bound.
		 */
		public void filter(String charText) {
			hintsItem.clear();

			if (charText.length() == 0) {
				hintsItem.addAll(hintsFilterable);
			}

			else {
				for (int i = 0; i < hintsFilterable.size(); i++) {

					final String suggestion = hintsFilterable.get(i);
					if (suggestion.startsWith(charText))
						hintsItem.add(suggestion);
				}
				Log.i("DREG", "AFT: " + hintsItem.size());
			}

			mSections = MyUtils.getSelections(hintsItem.size());
			searchAdapter = new EfficientAdapter(context);
			searchListView.setAdapter(searchAdapter);
		}

		class ViewHolder {
			TextView suggestionView;
		}

		/**
		 * Parses the section label and turns a positive value into a zero-based position; "5"
		 * gives 4 and "0" stays 0.
		 */
		public int getPositionForSection(int section) {
			int selection = Integer.parseInt(mSections.get(section));
			if (selection > 0)
				selection = selection - 1;
			Log.i("DREG", "Selection Section=" + selection);
			return selection;
		}

		/**
		 * Looks up mSections by the given index and parses that label as the section.
		 */
		public int getSectionForPosition(int selection) {
			Log.i("DREG", "Selection Position= " + selection);
			return Integer.parseInt(mSections.get(selection));
		}

		public Object[] getSections() {
			return mSections.toArray(new String[mSections.size()]);
		}
	}

	/**
	 * Binds suras rows; each row shows the number, the Arabic name, the name and the bracketed
	 * meaning.
	 */
	public class SuraListAdapter extends BaseAdapter {
		Context context;
		private LayoutInflater mInflater;

		public SuraListAdapter(Context context) {
			this.context = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return suras.size();
		}

		public Object getItem(int position) {
			return ((suras != null && suras.size() > position) ? suras.get(position) : null);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			try {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.sura_list_content_home, null);
					holder = new ViewHolder();
					holder.mainContainer = convertView.findViewById(R.id.main_container);
					holder.suraIndex = (TextView) convertView.findViewById(R.id.view_sura_index);
					holder.suraNameAra = (TextView) convertView.findViewById(R.id.view_sura_name_ara);
					holder.suraName = (TextView) convertView.findViewById(R.id.view_sura_name_bng);
					holder.suraMeaning = (TextView) convertView.findViewById(R.id.view_meaning);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// The label is the one-based position padded to two digits with a dot, passed
				// through getHindiNumber; position 4 gives "05.".
				holder.suraIndex.setText(MyUtils.getHindiNumber((String.format("%02d.", position + 1)).trim()));

				// The MeQuran font shows the raw text; otherwise the text is shaped by
				// formatToDisplay and shown in bold DroidNaskh.
				if (Constants.isArabicFontSupported) {
					holder.suraNameAra.setTypeface(fontMeQuran);
					holder.suraNameAra.setText(suras.get(position)[1].trim());
				} else {
					holder.suraNameAra.setTypeface(fontAR, Typeface.BOLD);
					holder.suraNameAra.setText(
							ArabicFarsiUrduGlyphUtils.formatToDisplay(suras.get(position)[1].trim()).trim());
				}

				String sura_name = suras.get(position)[2];
				// The meaning is shown in square brackets; for example, "Light" becomes "[Light]".
				String meaning = "[" + suras.get(position)[3] + "]";

				String cleanString = sura_name.trim();
				holder.suraName.setTypeface(null, Typeface.BOLD);
				holder.suraName.setText(cleanString.trim());
				holder.suraMeaning.setText(meaning.trim());
				// All three views are made visible on every bind, so a recycled row always shows
				// full content.
				holder.suraNameAra.setVisibility(View.VISIBLE);
				holder.suraName.setVisibility(View.VISIBLE);
				holder.suraMeaning.setVisibility(View.VISIBLE);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			View mainContainer;
			TextView suraIndex;
			TextView suraNameAra;
			TextView suraName;
			TextView suraMeaning;
		}
	}

	/**
	 * Binds chapters rows; each row shows the para label and the Arabic text from column 0, while
	 * the name and meaning views are hidden.
	 */
	public class ChapterListAdapter extends BaseAdapter {
		Context context;
		private LayoutInflater mInflater;

		public ChapterListAdapter(Context context) {
			this.context = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return chapters.size();
		}

		public Object getItem(int position) {
			return ((chapters != null && chapters.size() > position) ? chapters.get(position) : null);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			try {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.paralist_content_home, null);

					holder = new ViewHolder();
					holder.mainContainer = convertView.findViewById(R.id.main_container);
					holder.suraIndex = (TextView) convertView.findViewById(R.id.view_sura_index);
					holder.suraNameAra = (TextView) convertView.findViewById(R.id.view_sura_name_ara);
					holder.suraName = (TextView) convertView.findViewById(R.id.view_sura_name_bng);
					holder.suraMeaning = (TextView) convertView.findViewById(R.id.view_meaning);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				if (Constants.isArabicFontSupported) {
					holder.suraNameAra.setTypeface(fontMeQuran);
					// Column 0 is the Arabic label for the para, shown with the same font choice
					// as the sura list.
					holder.suraNameAra.setText(chapters.get(position)[0].trim());
				} else {
					holder.suraNameAra.setTypeface(fontAR, Typeface.BOLD);
					holder.suraNameAra.setText(
							ArabicFarsiUrduGlyphUtils.formatToDisplay(chapters.get(position)[0].trim()).trim());
				}

				String sura_name = chapters.get(position)[2];
				String meaning = "[" + chapters.get(position)[3] + "]";

				String cleanString = sura_name.trim();

				holder.suraIndex.setTypeface(null, Typeface.BOLD);
				// parastringvalue holds exactly 30 labels, one per para, indexed by list position.
				holder.suraIndex.setText(parastringvalue.get(position));

				holder.suraName.setTypeface(null, Typeface.BOLD);
				holder.suraName.setText(cleanString.trim());
				holder.suraMeaning.setText(meaning.trim());
				holder.suraNameAra.setVisibility(View.VISIBLE);
				// Name and meaning are filled in but hidden, so only the label and Arabic text
				// appear.
				holder.suraName.setVisibility(View.GONE);
				holder.suraMeaning.setVisibility(View.GONE);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			View mainContainer;
			TextView suraIndex;
			TextView suraNameAra;
			TextView suraName;
			TextView suraMeaning;
		}
	}

	private void navigateAnother(String key) {
		// The key travels in the static Constants.KEY_SEARCH, not as an intent extra.
		Constants.KEY_SEARCH = key;
		Intent intent = new Intent(context, AmharicSearchDetailsActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Ends this activity directly on back.
		finish();
	}

	/**
	 * Shows a dialog with two checkboxes that act as a single choice of translator. OK stores the
	 * choice, then either opens a verse list from a chapter (isfromChapter) or follows the same
	 * permission path as a sura-list tap.
	 */
	public void translatorChoiceDialog(final Context context, final int position) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_translator);
		dialog.setCanceledOnTouchOutside(false);
		TextView choiceTextView = (TextView) dialog.findViewById(R.id.tvChangeTranslator);
		// Dialog labels are fixed Bengali strings set in code instead of taken from resources.
		choiceTextView.setText("অনুবাদক পরিবর্তন করুন");
		TextView readmeTextView = (TextView) dialog.findViewById(R.id.tvReadMe);
		readmeTextView.setText(
				"আপনার পছন্দের অনুবাদককে সেলেক্ট করে সনাক্তকারী অনুবাদকের তিলওয়াত শুনতে পারবেন। পরবর্তীতে আপনাকে অবশ্যই সেটিংস অপশন থেকে অনুবাদক পরিবর্তন করতে হবে।");
		final CheckBox id_translator_bangla = (CheckBox) dialog.findViewById(R.id.bengaliCheckbox);
		id_translator_bangla.setText("মাওলানা মুহিউদ্দিন খান");
		final CheckBox id_translator_hoque = (CheckBox) dialog.findViewById(R.id.hoqueCheckbox);
		id_translator_hoque.setText("জহুরুল হক");
		Button buttonok = (Button) dialog.findViewById(R.id.buttonok);
		buttonok.setText("ঠিক আছে");

		// Checks the saved translator; an unrecognized value falls back to the first checkbox.
		if (MyUtils.getReciterValue(context, Constants.TRANSLATOR_KEY).equalsIgnoreCase(Constants.bengalitranslator)) {
			id_translator_bangla.setChecked(true);
		} else if (MyUtils.getReciterValue(context, Constants.TRANSLATOR_KEY)
				.equalsIgnoreCase(Constants.hoquetranslator)) {
			id_translator_hoque.setChecked(true);
		} else {
			id_translator_bangla.setChecked(true);
		}

		// Checking either box unchecks the other; unchecking a box leaves both unchecked.
		id_translator_bangla.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					id_translator_hoque.setChecked(false);
				}
			}
		});

		id_translator_hoque.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					id_translator_bangla.setChecked(false);
				}
			}
		});

		buttonok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the choice and switches Constants.TRANSLATOR_TABLE to match; with neither
				// box checked, nothing is saved.
				if (id_translator_bangla.isChecked()) {
					MyUtils.putTranslatorValue(context, Constants.TRANSLATOR_KEY, Constants.bengalitranslator);
					Constants.TRANSLATOR_TABLE = Constants.BENGALI_TABLE;
				} else if (id_translator_hoque.isChecked()) {
					MyUtils.putTranslatorValue(context, Constants.TRANSLATOR_KEY, Constants.hoquetranslator);
					Constants.TRANSLATOR_TABLE = Constants.HOQUE_TABLE;
				}
				dialog.dismiss();
				if (isfromChapter) {
					chapterscurrentposition = position;
					sura.clear();
					// Chapter column 2 is parsed as the sura id, and that sura's rows are fetched.
					suraId = Integer.parseInt(chapters.get(position)[2]);
					sura = DatabaseAccessor.getSura(suraId);

					// Verse offset is the chapter's verse (column 3) minus the sura's first-row
					// column 6, plus 1. For 150 and 148 this gives 3, and indexforselection
					// becomes 2.
					sura_start_verses = Integer.parseInt(chapters.get(position)[3])
							- Integer.parseInt(sura.get(0)[6]) + 1;

					VersesListActivity2.indexforselection = sura_start_verses - 1;
					suraNameBng = sura.get(0)[2];
					Log.d("MINDIT", suraNameBng);
					System.out.println("json sura start verses " + sura_start_verses);
					System.out.println("json sura index " + suraId);
					Intent intent = new Intent(context, VersesListActivity2.class);
					// sura_no here is the one-based chapter position, not the sura id.
					intent.putExtra("sura_no", "" + (position + 1));
					startActivity(intent);

				} else {
					// Same permission check and deferred open as the sura-list tap handler.
					int hasReadPermission = ContextCompat.checkSelfPermission(HomeSuraListActivity.this,
							Manifest.permission.READ_EXTERNAL_STORAGE);
					int hasWritePermission = ContextCompat.checkSelfPermission(HomeSuraListActivity.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE);

					// Open the sura when both storage permissions are granted,
					// otherwise request them
					if (hasReadPermission == PackageManager.PERMISSION_GRANTED
							&& hasWritePermission == PackageManager.PERMISSION_GRANTED) {
						showSura(position);
					} else {
						current_index = position;
						ActivityCompat.requestPermissions(HomeSuraListActivity.this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_EXTERNAL_STORAGE },
								0);

					}
				}

			}
		});

		dialog.show();
	}

}
