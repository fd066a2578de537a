/*
 * Each edit of the field and each resume refill the shared words list from
 * DatabaseAccessor.searchWords, at most WORD_LIMIT entries, and the adapter, which wraps that same
 * list, is told to redraw. onResume also prepares the database first, so the first query runs
 * against a database that has been created. Picking a row and submitting the field both end in
 * showResults.
 */
package com.melvolio.quranamharic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.necessary.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Search field with the am_words entries that start with its text listed under it. A chosen word,
 * or the submitted field, goes to Constants.KEY_SEARCH and AmharicSearchDetailsActivity shows its
 * verses.
 */
public class SearchListActivity extends Activity {

    private static final int WORD_LIMIT = 100;

    private EditText searchView;
    private List<String> words = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list);

        searchView = (EditText) findViewById(R.id.autoCompleteView);
        ListView listView = (ListView) findViewById(R.id.searchListView);
        // The adapter holds the words list itself, so loadWords must change that list in place
        // rather than replace it.
        adapter = new ArrayAdapter<String>(this, R.layout.search_list_container, R.id.suggestionView, words);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the words list behind the adapter, so the word searched is the
                // row that was shown.
                showResults(words.get(position));
            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Empty or blank input is ignored, but the action is still reported as handled.
                String key = v.getText().toString().trim();
                if (key.length() > 0) {
                    showResults(key);
                }
                return true;
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs the query on every change, on the UI thread, with the trimmed text as the
                // prefix.
                loadWords(s.toString().trim());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Database setup comes before the query in loadWords; a failure here is only printed,
            // and the words are still loaded.
            DatabaseHelper.manageDatabase(this);
            DatabaseAccessor.initDB(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reloading here brings the list back in line with the field after returning from the
        // results.
        loadWords(searchView.getText().toString().trim());
    }

    private void loadWords(String prefix) {
        words.clear();
        words.addAll(DatabaseAccessor.searchWords("am_words", prefix, WORD_LIMIT));
        adapter.notifyDataSetChanged();
    }

    private void showResults(String key) {
        // AmharicSearchDetailsActivity reads the key from Constants.KEY_SEARCH, not from the intent.
        Constants.KEY_SEARCH = key;
        Intent intent = new Intent(this, AmharicSearchDetailsActivity.class);
        startActivity(intent);
    }
}
