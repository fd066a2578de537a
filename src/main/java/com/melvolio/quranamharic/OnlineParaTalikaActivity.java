package com.melvolio.quranamharic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.necessary.Constants;
import com.necessary.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the paras of para_list.json. A tap hands the para's start back to HafiziActivity through
 * the static fields and flags, as OnlineSuraTalikaActivity does for a sura, and finishes.
 */
public class OnlineParaTalikaActivity extends Activity {
    public static boolean isfromParalist;

    private ArrayList<Integer> startIndexes = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sura_talika);

        TextView titleView = (TextView) findViewById(R.id.titleView);
        titleView.setText(getResources().getString(R.string.chapter_list));
        ListView paraListView = (ListView) findViewById(R.id.suraListView);

        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        try {
            byte[] data = MyUtils.getAssetsFileData(this, "para_list.json");
            JSONArray jarray = new JSONArray(new String(data));
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject row = jarray.getJSONObject(i);
                Map<String, String> names = new HashMap<String, String>();
                names.put("nameEng", row.getJSONArray("string").getString(0));
                names.put("nameAr", row.getJSONArray("string").getString(1));
                rows.add(names);
                startIndexes.add(row.getInt("integer"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        paraListView.setAdapter(new SimpleAdapter(this, rows, R.layout.para_list_content,
                new String[]{"nameAr", "nameEng"}, new int[]{R.id.nameViewAr, R.id.nameViewEng}));
        paraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int startIndex = startIndexes.get(position);
                Constants.suraIndex = startIndex;
                // As in ParaTalikaActivity, a para ends at the next para's start, the last at 613
                Constants.suraendIndex = position < startIndexes.size() - 1 ? startIndexes.get(position + 1) : 613;
                HafeziPractice.currentItemFirst = false;
                OnlineSuraTalikaActivity.isfromOnlinesuratalika = false;

                // pages are shown in reverse order, so map the para start page to a pager position
                HafiziActivity.currentposition = 613 - startIndex - 2;
                isfromParalist = true;
                finish();
            }
        });
    }
}
