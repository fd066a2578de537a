package com.melvolio.quranamharic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.necessary.Constants;

/**
 * Shows the pages of the chosen range, last page first. The sura and para lists opened from here
 * reopen this screen with CLEAR_TOP and the range in "key_start_index" (sent one higher than the
 * start page) and "key_end_index".
 */
public class HafeziPractice extends Activity {
    public static boolean currentItemFirst;
    public static boolean fromSuraOrParaTalika;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hafezi);

        int startIndex = getIntent().getIntExtra("key_start_index", 1 + 1) - 1;
        int endIndex = getIntent().getIntExtra("key_end_index", 613);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new HafiziActivity.PageAdapter(this, startIndex, endIndex));
        // Constants.currentItem is the position of the chosen page in the whole book (613 - page - 2)
        int page = 613 - Constants.currentItem - 2;
        viewPager.setCurrentItem(endIndex - page);

        findViewById(R.id.sura_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HafeziPractice.this, SuraTalikaActivity.class));
            }
        });

        findViewById(R.id.para_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HafeziPractice.this, ParaTalikaActivity.class));
            }
        });
    }
}
