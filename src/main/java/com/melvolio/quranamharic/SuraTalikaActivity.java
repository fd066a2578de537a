/*
 * Shows an indexed, scrollable list of suras built from the asset sura_list.json, where each entry
 * has a start and an end page. When the device is offline and at least two page images are stored
 * in the pictures folder, only suras with a stored page are listed. setItems rebuilds every list,
 * and loadSuraList then installs a fresh adapter over suraListForAdapter and sectionItems; both
 * run from init and again in onResume. Picking a sura, or pressing back when the selected sura's
 * page image is missing, writes its range into Constants and opens HafeziPractice through
 * navigatePrevious.
 */
package com.melvolio.quranamharic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.db.DatabaseAccessor;
import com.necessary.Constants;
import com.necessary.MyUtils;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuraTalikaActivity extends Activity {
    private Context context;
    private TextView titleView;
    private IndexableListView suraListView;

    private ArrayList<Sura> suraItems;
    /**
     * Every sura from the JSON file, in file order, with ids counted from 1.
     */
    ArrayList<SuraNew> newSuraItemList;
    private ArrayList<String> sectionItems;
    /**
     * Rows from DatabaseAccessor.getSuras(); element 0 is matched against a sura id as text, and
     * element 1 is the string copied into alistArabicString.
     */
    private List<String[]> suraItemsArabic;
    /**
     * In the offline branch it gets one entry per listed sura, matched by id; otherwise it gets
     * one entry per database row. The adapter takes its Arabic text from SuraNew instead.
     */
    ArrayList<String> alistArabicString = new ArrayList<String>();

    private SuraListAdapter suraAdapter;
    public static String appFolder = "BanglaQuranImages";
    String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
    /**
     * Folder of page images: readSdcardFile lists it, and onBackPressed checks it for qm<n>.png.
     */
    String path = root + "/" + appFolder;
    /**
     * The list the adapter shows; the online branch of setItems replaces it with a copy of
     * newSuraItemList.
     */
    ArrayList<SuraNew> suraListForAdapter;
    /**
     * Page numbers parsed from the image file names, in the order the folder listing returns them.
     */
    ArrayList<Integer> imageNameList;
    ArrayList<String> imageNameListString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sura_talika);
        System.out.println("sura talika onpause ");
        init();
    }

    private void init() {
        context = this;

        imageNameList = new ArrayList<Integer>();
        newSuraItemList = new ArrayList<SuraNew>();
        suraListForAdapter = new ArrayList<SuraNew>();
        imageNameListString = new ArrayList<String>();
        suraItems = new ArrayList<Sura>();

        suraListView = (IndexableListView) findViewById(R.id.suraListView);
        titleView = (TextView) findViewById(R.id.titleView);
        titleView.setText("সূরার তালিকা");
        titleView.setTypeface(null, Typeface.BOLD);


        setItems();
        loadSuraList();

        suraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the shown list, so in the filtered offline list it is not the
                // sura id.
                SuraNew sura = (SuraNew) suraAdapter.getItem(i);
                Constants.suraIndex = sura.getStartIndex();
                Constants.suraendIndex = sura.getEndIndex();
                HafeziPractice.currentItemFirst=false;
               navigatePrevious(sura.getStartIndex(), sura.getEndIndex(), 1);
            }
        });
    }

    private void loadSuraList() {
        try {
            setItems();
            titleView.setText("Sura List");

            sectionItems = MyUtils.getSelections(suraListForAdapter.size());
            suraAdapter = new SuraListAdapter();
            suraListView.setAdapter(suraAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setItems() {
        // setItems runs several times (onCreate, onResume), so start from empty lists
        newSuraItemList.clear();
        suraListForAdapter.clear();
        alistArabicString.clear();
        imageNameList.clear();
        imageNameListString.clear();

        // index numbers the suras from 1, and currentIndex always points at the element after i,
        // which supplies the end page.
        int index = 1, currentIndex = 1;
        try {

            byte[] data = MyUtils.getAssetsFileData(context, "sura_list.json");
            JSONArray jsonArray = new JSONArray(new String(data));

            JSONObject object;
            for (int i = 0; i < jsonArray.length(); i++) {
                object = jsonArray.getJSONObject(i);
                SuraNew suraItem = new SuraNew();
                // Each JSON element holds a "string" array of name, meaning and Arabic text, plus
                // an "integer" start page.
                String nameEng = object.getJSONArray("string").getString(0);

                String MeaningEng = object.getJSONArray("string").getString(1);
                String Arabic = object.getJSONArray("string").getString(2);

                int startIndexSura = object.getInt("integer");
                suraItem.setArabic(Arabic);
                suraItem.setMeaningEng(MeaningEng);
                suraItem.setNameEng(nameEng);
                suraItem.setStartIndex(startIndexSura);
                suraItem.setSuraId(index++);

                // A sura ends on the page before the next sura starts
                if (currentIndex < jsonArray.length()) {
                    object = jsonArray.getJSONObject(currentIndex);
                    suraItem.setEndIndex(object.getInt("integer") - 1);
                } else {
                    suraItem.setEndIndex(startIndexSura);
                }
                currentIndex++;
                newSuraItemList.add(suraItem);
            }
            // Any parse error is caught below, and the lists keep whatever was added before it.
            suraItemsArabic = DatabaseAccessor.getSuras();

        } catch (Exception e) {
            e.printStackTrace();
        }

        readSdcardFile();
        // Offline: list only the suras that have at least one stored page image
        if (!isNetworkAvailable() && imageNameList.size() >= 2) {
            for (int i = 0; i < newSuraItemList.size(); i++) {
                SuraNew sura = newSuraItemList.get(i);
                System.out.println("compare Sura first start " + sura.getStartIndex() + " last index " + sura.getEndIndex());
                boolean isFound = false;
                for (int j = 0; j < imageNameList.size(); j++) {

                    int pageId = imageNameList.get(j);
                    System.out.println("compare page id " + pageId);
                    // Both ends of the range are inclusive.
                    if (pageId >= sura.getStartIndex() && pageId <= sura.getEndIndex()) {


                        System.out.println("compare sura name " + sura.getNameEng());
                        isFound = true;
                    }


                }

                if (isFound == true) {
                    suraListForAdapter.add(sura);

                }

            }

            for (int i = 0; i < suraListForAdapter.size(); i++) {

                SuraNew suraitemnew=suraListForAdapter.get(i);
                int finded=suraitemnew.getSuraId();
                for (int j = 0; j < suraItemsArabic.size(); j++) {
                    // Only the first row with a matching id is taken, because of the break.
                    if (suraItemsArabic.get(j)[0].equals(String.valueOf(finded))){
                        alistArabicString.add(suraItemsArabic.get(j)[1]);
                        break;
                    }
                }
            }
        } else {
            for (int j = 0; j < suraItemsArabic.size(); j++) {
                alistArabicString.add(suraItemsArabic.get(j)[1]);

            }
            // ArrayList.clone makes a new list holding the same SuraNew objects, so the clear()
            // calls at the top of setItems affect this copy, not newSuraItemList.
            suraListForAdapter = (ArrayList<SuraNew>) newSuraItemList.clone();
        }


    }

    private void navigatePrevious(int startIndex, int endIndex, int state) {

        Intent intent = new Intent(this, HafeziPractice.class);
        // Example: startIndex 1 gives remaining 612, so Constants.currentItem becomes 610.
        int remaining = 613 - startIndex;
        Constants.currentItem = remaining - 2;

        // The start index is passed one higher than the sura's start page, e.g. 1 becomes 2; the
        // end index is passed unchanged.
        intent.putExtra("key_start_index", startIndex + 1);
        intent.putExtra("key_end_index", endIndex);
        intent.putExtra("key_state", state);

        // If HafeziPractice is already in the task's back stack, the activities above it are
        // cleared instead of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Zero for both animations turns off the transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Reads suraListForAdapter on every call, so it follows the list that setItems last built.
     */
    public class SuraListAdapter extends BaseAdapter implements
            SectionIndexer {
        private LayoutInflater mInflater;

        public SuraListAdapter() {
            super();
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            return suraListForAdapter.size();
        }

        @Override
        public Object getItem(int position) {
            return suraListForAdapter.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
            ViewHolder holder;

                SuraNew sura = (SuraNew) getItem(position);
                // Inflated rows keep their ViewHolder in the tag, so recycled rows skip the
                // findViewById lookups.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.sura_list_content, null);
                    holder = new ViewHolder();

                    holder.mainContainer = convertView.findViewById(R.id.main_container);
                    holder.suraIndex = (TextView) convertView.findViewById(R.id.view_sura_index);
                    holder.suraNameAra = (TextView) convertView.findViewById(R.id.view_sura_name_ara);
                    holder.suraNameBng = (TextView) convertView.findViewById(R.id.view_sura_name_bng);
                    holder.suraNameMeaningBng = (TextView) convertView.findViewById(R.id.view_meaning);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // The number is the row position plus one, e.g. position 6 shows "07.". In the
                // filtered list this is not the sura id.
                holder.suraIndex.setText(String.format("%02d.", position + 1));

                holder.suraNameAra.setText(sura.getArabic());
                String name = sura.getNameEng();
                holder.suraNameBng.setText(name.trim());
                holder.suraNameMeaningBng.setText(sura.getMeaningEng().trim());

                holder.suraNameBng.setTypeface(null, Typeface.BOLD);
                holder.suraNameAra.setVisibility(View.VISIBLE);
                holder.suraNameAra.setTypeface(null, Typeface.BOLD);
                holder.suraNameBng.setVisibility(View.VISIBLE);
                holder.suraNameMeaningBng.setVisibility(View.VISIBLE);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }

        @Override
        public int getPositionForSection(int index) {
            // Section labels are parsed as numbers and turned into 0-based positions: "10" gives
            // 9, and "0" stays 0.
            int i = Integer.parseInt(sectionItems.get(index));
            if (i > 0)
                return i - 1;
            return i;
        }

        @Override
        public int getSectionForPosition(int selection) {

            Log.i("DREG", "Selection = " + selection);
            // Uses the list position as an index into sectionItems, so the position must be below
            // sectionItems.size(), or get throws.
            return Integer.parseInt(sectionItems.get(selection));
        }

        @Override
        public Object[] getSections() {
            return sectionItems.toArray(new String[sectionItems.size()]);
        }

        class ViewHolder {
            View mainContainer;
            TextView suraIndex;
            TextView suraNameAra;
            TextView suraNameBng;
            TextView suraNameMeaningBng;
        }
    }

    @Override
    public void onBackPressed() {

        // Page image of the selected sura, e.g. qm12.png
        String fileName = "qm%d.png";
        // Constants.suraIndex holds the start page of the last chosen sura, e.g. 12 gives
        // qm12.png.
        fileName = String.format(fileName, Constants.suraIndex);
        File dir = new File(path + "/" + fileName);
        if (dir.exists()) {
            finish();
        } else {

            finish();
            // This needs at least one listed sura; the first shown sura is opened in place of the
            // missing one.
            SuraNew sura = (SuraNew) suraAdapter.getItem(0);
            Constants.suraIndex = sura.getStartIndex();
            Constants.suraendIndex = sura.getEndIndex();
            HafeziPractice.currentItemFirst=false;
            navigatePrevious(sura.getStartIndex(), sura.getEndIndex(), 1);

            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding here re-checks the network and the stored images each time the screen
        // returns.
        setItems();
        loadSuraList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("sura talika onpause ");
    }

    class Sura {
        String name;
        int startIndex;

        public Sura(String name, int startIndex) {
            super();
            this.name = name;
            this.startIndex = startIndex;
        }
    }

    class Para {
        /**
         * Holds a name in two forms with its start index.
         */
        String nameEng, nameAr;
        int startIndex;

        public Para(String nameAr, String nameEng, int startIndex) {
            super();
            this.nameAr = nameAr;
            this.nameEng = nameEng;
            this.startIndex = startIndex;
        }
    }

    /**
     * Each file's digits form its page number, e.g. "qm12.png" gives 12; a name without digits is
     * no page and is skipped. A missing folder throws; the exception is caught.
     */
    public void readSdcardFile() {
        System.out.println("Found read file called ");
        try {
            File directory = new File(path);
            File[] files = directory.listFiles();

            for (int inFile = 0; inFile < files.length; inFile++) {
                String filename = files[inFile].getName();

                // Every file name is recorded here, including names without digits.
                imageNameListString.add(filename);
                // Page number is the digits in the file name
                String filterString = filename.replaceAll("\\D+", "");
                if (filterString.isEmpty())
                    continue;
                // A run of digits too large for an int throws NumberFormatException, which ends
                // the loop through the catch, so later files are not read.
                imageNameList.add(Integer.parseInt(filterString));


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; no active network
        // gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
