/*
 * Shows the list of suras and lets the user choose one to open in the page viewer. Sura names and
 * start pages come from a bundled JSON asset, and each sura's end page is taken from the next
 * entry. The display strings come from database rows. Page numbers parsed from image files in the
 * picture folder decide which suras also go into the offline list. The two buttons swap the
 * adapter between the full and offline lists, and tapping a row writes that sura's page range into
 * shared static fields and closes the screen.
 */
package com.melvolio.quranamharic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.necessary.Constants;
import com.necessary.MyUtils;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSuraTalikaActivity extends Activity {
	private Context context;
	private IndexableListView suraListView;
	private SuraListAdapter suraAdapter;
	private TextView titleView;
	private Typeface fontMeQuran;
	private ArrayList<Sura> suraItems;
	/**
	 * Rows from DatabaseAccessor.getSuras(): column 0 is matched against a sura id, and columns 1
	 * to 3 supply the three strings each list row shows.
	 */
	private List<String[]> suraItemsArabic;
	/**
	 * Section labels for the SectionIndexer, built in setItems from the number of entries in
	 * suraItems.
	 */
	private ArrayList<String> sectionItems;

	
    /**
     * Every sura in JSON order; offlineSuraList keeps, in the same order, only those with at least
     * one saved page.
     */
    ArrayList<SuraNew> onlineSuraList;
    ArrayList<SuraNew> offlineSuraList;
	ArrayList<String> imageNameListString;
	/**
	 * Page numbers parsed from file names by readSdcardFile, compared against each sura's start
	 * and end pages.
	 */
	ArrayList<Integer> imageNameList;
	
	
	
	/**
	 * The adapter reads these by row position, in step with the sura list it is given; they take
	 * every database row in database order.
	 */
	ArrayList<String> alistArabicString = new ArrayList<String>();
	ArrayList<String> alistBanglaString = new ArrayList<String>();
	ArrayList<String> alistBanglaMeaningString = new ArrayList<String>();
	
	/**
	 * Filled in offlineSuraList order with one entry per sura whose id matches a database row, so
	 * they line up with offlineSuraList when every id is found.
	 */
	ArrayList<String> offLinealistArabicString = new ArrayList<String>();
	ArrayList<String> offLinealistBanglaString = new ArrayList<String>();
	ArrayList<String> offLinealistBanglaMeaningString = new ArrayList<String>();
	int endIndex;
	int startIndex;

	ImageView otherAppImageView;
	ImageView offlineImageView;
	ImageView onlineImageView;

	 /**
	  * Resolved when the activity object is constructed; path is the folder readSdcardFile scans
	  * for saved pages.
	  */
	 String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
	  String path =root+"/"+HafiziActivity.appFolder;

	/**
	 * Static flags shared with other screens; isActivityActive is true from onResume until
	 * onPause.
	 */
	public static boolean isActivityActive;
	/**
	 * Set just before finish when a row is chosen.
	 */
	public static boolean isfromOnlinesuratalika;
	int deviceHeight;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sura_talika3);
        init();
	}

    private void init() {
		context = this;
		fontMeQuran = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");
		HafeziPractice.fromSuraOrParaTalika  = true;
		context = this;

		// find device height
		Display display = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		// Used by showToast to place messages half a screen below the top.
		deviceHeight = point.y;

		// initialize array list
		imageNameList = new ArrayList<Integer>();
		onlineSuraList = new ArrayList<SuraNew>();
		offlineSuraList = new ArrayList<SuraNew>();
		imageNameListString = new ArrayList<String>();
		suraItems = new ArrayList<OnlineSuraTalikaActivity.Sura>();

		suraListView = (IndexableListView) findViewById(R.id.suraListView);
		titleView = (TextView) findViewById(R.id.titleView);
		otherAppImageView = (ImageView) findViewById(R.id.link_other_app);
		onlineImageView = (ImageView) findViewById(R.id.online_button);
		offlineImageView = (ImageView) findViewById(R.id.offline_button);

		onlineImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Each click builds a new adapter over the full lists, with no check that they are
				// filled.
				suraAdapter =  new SuraListAdapter(onlineSuraList, alistArabicString, alistBanglaString, alistBanglaMeaningString);
				offlineImageView.setBackgroundResource(R.drawable.offline_non_selected);
				onlineImageView.setBackgroundResource(R.drawable.online_selected);
				suraListView.setAdapter(suraAdapter);
			}
		});
		
		offlineImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Switches only when at least one sura has a saved page; otherwise the current
				// list stays and a toast is shown.
				if(offlineSuraList.size()>0){
					offlineImageView.setBackgroundResource(R.drawable.offline_selected);
					onlineImageView.setBackgroundResource(R.drawable.online_non_selected);
					suraAdapter =  new SuraListAdapter(offlineSuraList, offLinealistArabicString, offLinealistBanglaString, offLinealistBanglaMeaningString);
					suraListView.setAdapter(suraAdapter);
				}else{
					showToast("no image in sd card");
				}
			}
		});

		otherAppImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		titleView.setText(getResources().getString(R.string.surah_list));
		titleView.setTypeface(null, Typeface.BOLD);
		suraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes whichever list is showing, so in offline mode it is not the
				// sura's number.
				SuraNew suraSelected =  (SuraNew) suraAdapter.getItem(position);
				Constants.suraIndex = suraSelected.getStartIndex();
				Constants.suraendIndex = suraSelected.getEndIndex();
				HafeziPractice.currentItemFirst = false;
				OnlineParaTalikaActivity.isfromParalist = false;
				
				// pages are shown in reverse order, so map the sura start page to a pager position
				HafiziActivity.currentposition = ((613-suraSelected.getStartIndex())-2);
				isfromOnlinesuratalika = true;
				finish();
			}
		});
	}

    public void onResume() {
		super.onResume();
		isActivityActive = true;
		
		// With no saved pages the offline list stays empty, so this reload runs on every resume.
		// The sura and page lists are cleared first so that they are not filled twice.
		if(onlineSuraList.size()==0||offlineSuraList.size()==0){
			imageNameList.clear();
			onlineSuraList.clear();
			offlineSuraList.clear();
			imageNameListString.clear();
			suraItems.clear();
			try{
				// Database setup failures are only printed, so loadSuraList still runs and reads
				// the JSON asset.
				DatabaseHelper.manageDatabase(this);
				DatabaseAccessor.initDB(OnlineSuraTalikaActivity.this);
				
			}catch(Exception e){
				e.printStackTrace();
			}
			loadSuraList();
		}
		
	}

	public void onPause() {
		super.onPause();
		isActivityActive = false;
		System.out.println("json activity deactive");
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

    /**
     * Any exception from setItems is printed and the screen keeps whatever adapter it had.
     */
    private void loadSuraList() {

        try {
 			try {
 			 setItems();
 			} catch (Exception e) {
 				e.printStackTrace();
 			}
         } catch (Exception e) {
          e.printStackTrace();
        }
    }

    /**
     * Builds both sura lists and their parallel string lists, then shows the online list if a
     * network is connected and the offline list if not.
     */
    private void setItems() {
        try {
            byte[] data = MyUtils.getAssetsFileData(context, "sura_list.json");
            JSONArray jsonArray = new JSONArray(new String(data));
     
            // The id is the entry's 1-based place in the JSON array, which is later matched
            // against column 0 of the database rows.
            int suraId = 1;
            // Always j + 1, the index of the following entry.
            int position = 1;
            for (int j = 0; j < jsonArray.length(); j++) {

                JSONObject object = jsonArray.getJSONObject(j);
                SuraNew sn = new SuraNew();
                String nameEng = object.getJSONArray("string").getString(0);
				String nameMeaningEng = object.getJSONArray("string").getString(1);
				String arabic = object.getJSONArray("string").getString(2);
				int start_index = object.getInt("integer");
				sn.setArabic(arabic);
				sn.setMeaningEng(nameMeaningEng);
				sn.setNameEng(nameEng);
				sn.setStartIndex(start_index);
				sn.setSuraId(suraId);
				suraId++;
									
				// a sura ends one page before the next sura starts
				if(position<jsonArray.length()){
					JSONObject nextObject = jsonArray.getJSONObject(position);
					int  endIndex = nextObject.getInt("integer")-1;
					sn.setEndIndex(endIndex);
				}else{
					sn.setEndIndex(start_index);
				}
				position++;
                onlineSuraList.add(sn);
      
				Sura aSura = new Sura(nameEng, nameMeaningEng, arabic,
						start_index);
				suraItems.add(aSura);
				
            }

			suraItemsArabic = DatabaseAccessor.getSuras();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    	
    	
		readSdcardFile();
		
		// Network state only chooses which list appears first; both lists are built either way.
		boolean isOnline =isNetworkAvailable();
		
		// a sura is available offline if any of its pages is saved on the sd card
		for(int y =0;y<onlineSuraList.size();y++){
			SuraNew suraNew = onlineSuraList.get(y);
			System.out.println("compare Sura first start "+suraNew.getStartIndex() +" last index "+suraNew.getEndIndex());

			// Once set, found stays true, and the inner loop keeps scanning. For example, a sura
			// on pages 50 to 52 is kept if page 51 was saved.
			boolean found = false;
			 for (int m = 0; m < imageNameList.size(); m++) {
				 int pagei = imageNameList.get(m);
					System.out.println("compare page id "+pagei);
				 if(pagei>=suraNew.getStartIndex()&& pagei<=suraNew.getEndIndex()){
					 System.out.println("compare sura name "+suraNew.getNameEng());
					 found = true;
				 }
			 }
			 if(found){
				 offlineSuraList.add(suraNew);
			 }
	    }

		// Ids are compared as strings with column 0, and the first matching row is used.
		for (int j = 0; j < offlineSuraList.size(); j++) {
			int idVal = (offlineSuraList.get(j).getSuraId());
			for (int k = 0; k < suraItemsArabic.size(); k++) {
				if(suraItemsArabic.get(k)[0].equals(String.valueOf(idVal))){
					System.out.println("sura id in arabic " + idVal);
					offLinealistArabicString.add(suraItemsArabic.get(k)[1]);
					offLinealistBanglaString.add(suraItemsArabic.get(k)[2]);
					offLinealistBanglaMeaningString.add(suraItemsArabic.get(k)[3]);
					break;
				}
			}
		}
		
		// The online strings take every row in database order, independent of the JSON order used
		// for onlineSuraList.
		for (int j = 0; j < suraItemsArabic.size(); j++) {
			alistArabicString.add(suraItemsArabic.get(j)[1]);
			alistBanglaString.add(suraItemsArabic.get(j)[2]);
			alistBanglaMeaningString.add(suraItemsArabic.get(j)[3]);
		}
		
        if(isOnline){
            // Both branches build the section labels from the full sura count, even when the
            // offline list is shown.
            sectionItems = MyUtils.getSelections(suraItems.size());
            suraAdapter = new SuraListAdapter(onlineSuraList, alistArabicString, alistBanglaString, alistBanglaMeaningString);
            offlineImageView.setBackgroundResource(R.drawable.offline_non_selected);
            onlineImageView.setBackgroundResource(R.drawable.online_selected);
            suraListView.setAdapter(suraAdapter);
        }else{
            offlineImageView.setBackgroundResource(R.drawable.offline_selected);
            onlineImageView.setBackgroundResource(R.drawable.online_non_selected);
            sectionItems = MyUtils.getSelections(suraItems.size());
            suraAdapter = new SuraListAdapter(offlineSuraList, offLinealistArabicString, offLinealistBanglaString, offLinealistBanglaMeaningString);
            suraListView.setAdapter(suraAdapter);
        }
    }

	/**
	 * Row count and items come from the sura list. The three string lists are read at the same
	 * position, so each must be at least as long as the sura list.
	 */
	public class SuraListAdapter extends BaseAdapter implements SectionIndexer {

		ArrayList<SuraNew> suraListBaseAdapters = new ArrayList<SuraNew>();
		ArrayList<String> alistArabicString  = new ArrayList<String>();
		ArrayList<String> alistBanglaString  = new ArrayList<String>();	
		ArrayList<String> alistBanglaMeaningString;	
		
	    private LayoutInflater mInflater;
		public SuraListAdapter(ArrayList<SuraNew> suraList,
				ArrayList<String> alistArabicString,
				ArrayList<String> alistBanglaString,
				ArrayList<String> alistBanglaMeaningString) {
			this.suraListBaseAdapters = suraList;
			this.alistArabicString = alistArabicString;
			this.alistBanglaString = alistBanglaString;
			this.alistBanglaMeaningString = alistBanglaMeaningString;
			mInflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return suraListBaseAdapters.size();
		}
		@Override
		public Object getItem(int position) {
			return suraListBaseAdapters.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Caches the row's child views on the recycled view so findViewById runs once per inflated
		 * row.
		 */
		class ViewHolder {
			TextView suraIndex;
			TextView suraNameAra;
			TextView suraNameEng;
			TextView suraNameMeaningEng;
			View mainContainer;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			
			try {
				ViewHolder holder;
				// A view is inflated only when the list offers none to recycle; otherwise its
				// stored holder is reused.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.sura_list_content, null);
					holder = new ViewHolder();
					holder.mainContainer = convertView
							.findViewById(R.id.main_container);
					holder.suraIndex = (TextView) convertView
							.findViewById(R.id.view_sura_index);
					holder.suraNameAra = (TextView) convertView
							.findViewById(R.id.view_sura_name_ara);
					holder.suraNameEng = (TextView) convertView
							.findViewById(R.id.view_sura_name_bng);
					holder.suraNameMeaningEng = (TextView) convertView
							.findViewById(R.id.view_meaning);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
	}

				// The number is the row position, not the sura id: position 0 shows "01." and
				// position 113 shows "114.".
				holder.suraIndex.setText(String.format("%02d.", (position + 1)));
				holder.suraNameMeaningEng.setText(alistBanglaMeaningString.get(position));
				holder.suraNameEng.setText(alistBanglaString.get(position));
				holder.suraNameEng.setTypeface(null, Typeface.BOLD);
				holder.suraNameAra.setText(alistArabicString.get(position));
				holder.suraNameAra.setTypeface(fontMeQuran);
				holder.suraNameAra.setVisibility(View.VISIBLE);
				holder.suraNameEng.setVisibility(View.VISIBLE);
				holder.suraNameMeaningEng.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		@Override
		public int getPositionForSection(int section) {
			// Labels are parsed as numbers, and a value above 0 is taken as 1-based: "10" maps to
			// row 9, while "0" stays 0.
			int index = Integer.parseInt(sectionItems.get(section));
			if(index > 0){
				return (index-1);
			} else {
				return	index;
			}
		}
		@Override
		public int getSectionForPosition(int position) {
			Log.i("DREG", "Selection = " + position);
			// Uses the row position itself as an index into the section labels.
			return Integer.parseInt(sectionItems.get(position));
		}
		@Override
		public Object[] getSections() {
			return sectionItems.toArray(new String[sectionItems.size()]);
		}
		
	}
	/**
	 * Holds one JSON entry's fields; only the number of these objects is read, to size the section
	 * labels.
	 */
	class Sura {
		String nameEng;
		String meaningEng;
		String arabic;
		int startIndex;
		public Sura(String nameEng, String meaningEng, String arabic,
				int startIndex) {
			super();
			this.nameEng = nameEng;
			this.meaningEng = meaningEng;
			this.arabic = arabic;
			this.startIndex = startIndex;
		}
	}

	/**
	 * Adds the page number of every file in the app's picture folder to imageNameList. If the
	 * folder is missing, listFiles returns null and the exception is caught, leaving the list
	 * empty. A name with no digits is no page and is skipped.
	 */
	public void readSdcardFile() {
		System.out.println("Found read file called ");
		File file ;
		try{
			file = new File(path);
			File[] files = file.listFiles();
			// page numbers are the digits in each saved image's file name
			for (int j = 0; j < file.listFiles().length; j++) {
			String fullFileName = files[j].getName();
			imageNameListString.add(fullFileName);
			// All non-digit runs are removed, so "page_012.png" gives "012", which parses to 12,
			// and "a1b2" gives 12.
			String splitedName = fullFileName.replaceAll("\\D+", "");
			if (splitedName.isEmpty())
				continue;
			int filenameint = Integer.parseInt(splitedName);
			imageNameList.add(filenameint);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
              = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Reports a connection only when an active network exists and says it is connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
	public void showToast(String toast){
		Toast showtoast = Toast.makeText(getBaseContext(), toast,Toast.LENGTH_SHORT);
		// The y offset is half the screen height, measured from the top edge.
		showtoast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, deviceHeight/2);
		showtoast.show();
	}
}
