/*
 * Keeps the reading position in static state shared with the sura and para lists and the practice
 * screen. A list tap writes HafiziActivity.currentposition, raises its own flag and finishes;
 * onResume then sees the flag, clears both flags and jumps there without animation. The practice
 * button works the other way: it stores the pager position in Constants.currentItem before
 * starting HafeziPractice, which turns that position back into a page number.
 */
package com.melvolio.quranamharic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.necessary.Constants;

import java.io.File;

/**
 * Shows the page images qm<N>.png of Pictures/appFolder in a pager, in reverse order: page N is at
 * position 613 - N - 2. The sura and para lists hand their choice back through currentposition and
 * their flags, and onResume moves the pager there.
 */
public class HafiziActivity extends Activity {
    public static String appFolder = "BanglaQuranImages";
    // Starts on page 1
    public static int currentposition = 613 - 1 - 2;

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hafizi);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // Pages 1 to 611 give 611 positions, and position p shows qm(611 - p).png, so position 610
        // is page 1, which is what 613 - N - 2 gives for N = 1.
        viewPager.setAdapter(new PageAdapter(this, 1, 613 - 2));
        // currentposition is static, so a recreated screen reopens on the last page chosen from a
        // list during this process.
        viewPager.setCurrentItem(currentposition);

        findViewById(R.id.sura_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HafiziActivity.this, OnlineSuraTalikaActivity.class));
            }
        });

        findViewById(R.id.para_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HafiziActivity.this, OnlineParaTalikaActivity.class));
            }
        });

        // Practice starts on the page shown, within the whole book
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HafiziActivity.this, HafeziPractice.class);
                // HafeziPractice reads this position back as page 613 - currentItem - 2, so
                // position 610, for example, becomes page 1.
                Constants.currentItem = viewPager.getCurrentItem();
                intent.putExtra("key_start_index", 1 + 1);
                intent.putExtra("key_end_index", 613);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are cleared before the jump so that a later resume, such as coming back from
        // the practice screen, keeps the page the reader turned to.
        if (OnlineSuraTalikaActivity.isfromOnlinesuratalika || OnlineParaTalikaActivity.isfromParalist) {
            OnlineSuraTalikaActivity.isfromOnlinesuratalika = false;
            OnlineParaTalikaActivity.isfromParalist = false;
            viewPager.setCurrentItem(currentposition, false);
        }
    }

    /**
     * Pages firstPage to lastPage, last page first. A page whose image is not on the device stays
     * a plain page.
     */
    static class PageAdapter extends PagerAdapter {
        private Context context;
        private int firstPage;
        private int lastPage;
        /**
         * Resolved from appFolder when the adapter is built, so later changes to appFolder only
         * reach new adapters.
         */
        private File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appFolder);

        PageAdapter(Context context, int firstPage, int lastPage) {
            this.context = context;
            this.firstPage = firstPage;
            this.lastPage = lastPage;
        }

        @Override
        public int getCount() {
            return lastPage - firstPage + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself, so the pager's key object and its view
            // are the same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_pager_image, container, false);
            File page = new File(folder, "qm" + (lastPage - position) + ".png");
            // Without the file the inflated view is added empty, so the count stays fixed and
            // positions keep matching page numbers.
            if (page.exists()) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(page.getPath()));
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pairs with the addView in instantiateItem, so every page the pager drops leaves the
            // container.
            container.removeView((View) object);
        }
    }
}
