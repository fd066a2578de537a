/*
 * Shows the list of paras read from the asset para_list.json in an indexable list view. Tapping a
 * row opens HafeziPractice with that row's start index and the next row's start index. Values
 * handed to other screens go through static Constants fields. On back, the screen looks for an
 * image file under the public Pictures folder named after Constants.suraIndex; if it is missing,
 * HafeziPractice is reopened at the first para.
 */
package com.melvolio.quranamharic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.necessary.Constants;
import com.necessary.MyUtils;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParaTalikaActivity extends Activity {
	private Context context;
	private IndexableListView paraListView;
	private TextView titleView;
	private ArrayList<String> sectionItems;
	private ParaListAdapter paraAdapter;
	private ArrayList<ParaNew> paraItems;

	/**
	 * Instance fields are initialised when the activity object is constructed, so the path is
	 * computed once per instance.
	 */
	String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
	/**
	 * appFolder is static, so it already holds its value here even though it is declared below.
	 */
	String path =root +"/"+ appFolder;
	public static  String appFolder ="BanglaQuranImages";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sura_talika);

		init();
	}

	private void init() {
		context = this;
		paraItems = new ArrayList<>();
		titleView = (TextView) findViewById(R.id.titleView);
		paraListView = (IndexableListView) findViewById(R.id.suraListView);

		loadParaList();

		paraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The end index is the start index of the following row, or 613 for the last row.
                navigatePrevious(paraItems.get(position).startIndex ,getEndIndex(position), 2);
			}
		});
	}

	private void loadParaList() {
		try {
			setItems();

			titleView.setText(getResources().getString(R.string.chapter_list));
			// sectionItems is sized from the item count and is read later by the adapter's
			// SectionIndexer methods.
			sectionItems = MyUtils.getSelections(paraItems.size());
			paraAdapter = new ParaListAdapter();
			paraListView.setAdapter(paraAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setItems() {
		try {
			// Each JSON row holds a "string" array of English then Arabic name, plus an "integer"
			// start index. Exceptions are only printed, so rows parsed before a failure stay in
			// the list.
			byte[] data = MyUtils.getAssetsFileData(this, "para_list.json");
			JSONArray jarray = new JSONArray(new String(data));

			for (int i = 0; i < jarray.length(); i++) {
				JSONObject row = jarray.getJSONObject(i);
				String nameEng = row.getJSONArray("string").getString(0);
				String nameAr = row.getJSONArray("string").getString(1);
				int startIndex = row.getInt("integer");

				paraItems.add(new ParaNew(nameAr, nameEng, startIndex));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void navigatePrevious(int startIndex,int endIndex,int state ){
	    Intent intent = new Intent(this, HafeziPractice.class);
        // Computed from the fixed value 613; for example, startIndex 0 gives 611.
        Constants.currentItem = 613 -startIndex-2;
        // Only the start is shifted by one; a row starting at 21 whose next row starts at 41 sends
        // 22 and 41.
        intent.putExtra("key_start_index", startIndex + 1);
        intent.putExtra("key_end_index", endIndex);
        intent.putExtra("key_state", state);
        // CLEAR_TOP removes activities above an existing HafeziPractice in the task, and
        // overridePendingTransition(0, 0) turns off the switch animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

	private int getEndIndex(int position) {
		return position < paraItems.size() -1 ? paraItems.get(position + 1).startIndex : 613;
	}

    @Override
    public void onBackPressed() {
        // For example, suraIndex 5 gives the file name qm5.png.
        String fileName =String.format("qm%d.png",Constants.suraIndex);
        File mypath=new File(path,fileName);
        if(mypath.exists()){
            finish();
        }else{
            finish();
            // Resets the shared indices to the first para before relaunching HafeziPractice.
            ParaNew para  = (ParaNew) paraAdapter.getItem(0);
            Constants.suraIndex=para.getStartIndex();
            Constants.suraendIndex=para.getEndIndex();
            HafeziPractice.currentItemFirst = false;
            navigatePrevious(para.getStartIndex(),para.getEndIndex(),2);
            super.onBackPressed();
        }
    }

    class ParaNew {
		String nameAr;
		String nameEng;
		int startIndex;

		public ParaNew(String nameAr, String nameEng, int startIndex) {
			this.nameAr = nameAr;
			this.nameEng= nameEng;
			this.startIndex = startIndex;
		}

		public int getStartIndex() {
			return startIndex;
		}

		public int getEndIndex() {
			// indexOf compares by identity because equals is not overridden, so this works only
			// for the instance held in paraItems.
			return ParaTalikaActivity.this.getEndIndex(paraItems.indexOf(this));
		}
	}

	public class ParaListAdapter extends BaseAdapter  implements SectionIndexer {
		private LayoutInflater mInflater;

		public ParaListAdapter() {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return paraItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for positions past the end instead of throwing.
			return paraItems != null && paraItems.size() > position ? paraItems.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			try {
				// Inflates and tags a holder only for new views; recycled views reuse their
				// holder.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.para_list_content, null);
					holder = new ViewHolder();
					holder.nameViewAr = (TextView) convertView.findViewById(R.id.nameViewAr);
					holder.nameViewEng = (TextView) convertView.findViewById(R.id.nameViewEng);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.nameViewAr.setText(paraItems.get(position).nameAr);
				holder.nameViewEng.setText(paraItems.get(position).nameEng);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder {
			TextView nameViewAr;
			TextView nameViewEng;
		}

		@Override
		public int getPositionForSection(int section) {
			// Parses the section label and shifts it down by one unless it is 0; for example, "3"
			// gives position 2.
			int pos = Integer.parseInt(sectionItems.get(section));
			if (pos > 0) {
				pos = pos - 1;
			}
			return pos;
		}

		@Override
		public int getSectionForPosition(int position) {
			Log.i("DREG", "Selection = " + position );
			// Uses the list position as an index into sectionItems and returns the parsed label
			// found there.
			return Integer.parseInt(sectionItems.get(position));
		}

		@Override
		public Object[] getSections() {
			return sectionItems.toArray(new String[sectionItems.size()]);
		}
	}

}
