/*
 * Builds one continuous Arabic reading text for a para and shows it in a single text view. The
 * para number comes from the "para_id" intent extra, and getStartEnd maps it to an inclusive range
 * of sura numbers. For each sura in that range, getDetails appends a heading, an optional image
 * marker and that sura's verses for this para to the shared `text` field. onCreate then displays
 * the text with one of two font paths, chosen by Constants.isArabicFontSupported. The options menu
 * hides its main group and the playback items, and it changes, stores and applies the reading font
 * size.
 */
package com.melvolio.quranamharic;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.necessary.Constants;
import com.necessary.MyUtils;
import com.necessary.TextViewWithImages;
import com.melvolio.quranamharic.model.QuranDetails;

import java.util.ArrayList;

public class ParaDetailsActivity extends AppCompatActivity{
	private Toolbar toolbar;
	private TextView titleView;
	/**
	 * Static so that the static showOverflowMenu can reach it; it is assigned in
	 * onCreateOptionsMenu and stays null until then, and showOverflowMenu returns early while it
	 * is null.
	 */
	public static Menu menu_2;
	MenuItem increaseFontSizeMenuitem, decreaseFontSizeMenuitem, restoreFontSizeMenuitem;
	MenuItem playversebyverseMenuitem,playTranslationMenuitem, readingMode, playWithoutTranslationMenuItem;
	private ListView listView;
	private int startSura;
	private int endSura;
	private TextViewWithImages tvReading;

	/**
	 * Accumulates across every getDetails call; it starts empty so the first sura gets no leading
	 * blank lines.
	 */
	private String text = "";
	private String arabic;
	private Typeface fontMeQuran;
	private Typeface fontAR;
	private Typeface fontUthmani;

	Context context;

	private int fontSizeTelwat, fontSizeTelwatDefault;

	@Override
		public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// finally change the color
			this.getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
		}

		context = this;
        Log.v("today5","shuru hoise");
        setContentView(R.layout.para_details);

        String para = getIntent().getStringExtra("para_id");
		// Must run before the sura loop, because getDetails compares against startSura; a missing
		// or non-numeric extra makes parseInt throw a NumberFormatException.
		getStartEnd(Integer.parseInt(para));

		tvReading = (TextViewWithImages) findViewById(R.id.tvReading);

		fontSizeTelwat = MyUtils.getInt(context, Constants.KEY_FONTSIZE_TELWAT);
		// A stored value of 0 is treated as unset and replaced by the default size.
		if (fontSizeTelwat == 0) {
			fontSizeTelwat = Constants.FONTSIZE_TELWAT_DEFAULT;
		}

		// The single-argument setTextSize interprets the value in sp.
		tvReading.setTextSize(fontSizeTelwat);

		toolbar = (Toolbar) findViewById(R.id.app_bar);
		titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		titleView.setText(getResources().getString(R.string.chapter) + MyUtils.getHindiNumber(para));

        // Both bounds are inclusive; for example, para 3 gives suras 2 and 3, and each call
        // fetches only the verses belonging to this para.
        for(int i=startSura;i<=endSura;i++) {
            getDetails(String.valueOf(i),para);
        }

		fontAR = Typeface.createFromAsset(getAssets(), "fonts/DroidNaskhRegular.ttf");
		fontMeQuran = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");
		// With native Arabic support the raw text is shown; otherwise the trimmed text is reshaped
		// by ArabicFarsiUrduGlyphUtils, parsed as HTML and stored as a spannable buffer.
		if (Constants.isArabicFontSupported) {
			tvReading.setText(text);
			tvReading.setTypeface(fontMeQuran);
		} else {
			tvReading.setTypeface(fontAR);
			tvReading.setText(Html.fromHtml(ArabicFarsiUrduGlyphUtils.formatToDisplay(text.trim()).trim()), TextView.BufferType.SPANNABLE);
		}

    }

    public void getDetails(String suraIdx,String paraId){
        // Adds a blank-line separator before every sura except the first of the range.
        if(!(suraIdx.equals(String.valueOf(startSura)))) {
			text = text + "\n\n";
        }

		// The heading is a fixed Arabic prefix followed by the sura's Arabic name from the
		// database.
		text = text + "سورة" + DatabaseAccessor.getSuraNameBySuraId(suraIdx).getName_ar();
		// Sura 1 and sura 9 get no bismillah image marker; every other sura does.
		if(! (suraIdx.equals("1") || suraIdx.equals("9"))) {
            text = text + "[img src=bismillah_mine/]";
        }
		text = text + "\n";

        ArrayList<QuranDetails> verses = DatabaseAccessor.getAllVersesBySuraIdParaId(suraIdx, paraId);
        // This local variable builds only the current sura's verses and hides the field of the
        // same name.
        String arabic = "";
		for (int i = 0; i < verses.size(); i++) {
			if (Constants.isArabicFontSupported) {
				// Each verse is followed by its id converted with MyUtils.getArabicNumber and
				// wrapped in the Unicode ornate parenthesis pair; a non-numeric verse id makes
				// parseInt throw.
				arabic = arabic + verses.get(i).getArabic_content().trim() + "   \uFD3F" + MyUtils.getArabicNumber(Integer.parseInt(verses.get(i).getVerse_id().trim())) + "\uFD3E     ";
			} else {
				// The fallback path uses plain braces around the number instead of the ornate
				// pair.
				arabic = arabic + verses.get(i).getArabic_content().trim() + " {" + MyUtils.getArabicNumber(Integer.parseInt(verses.get(i).getVerse_id().trim())) + "}           ";
			}
		}

        text = text + arabic;
    }

	/**
	 * Maps paras 1 to 30 onto inclusive sura ranges, and adjacent paras can share a boundary sura
	 * (sura 2 appears in paras 1, 2 and 3). Any other value leaves both fields at 0, so the loop
	 * in onCreate runs once with sura "0".
	 */
	private void getStartEnd(int para){
		if (para == 1) {
			startSura = 1;
			endSura = 2;
		} else if(para==2){
			startSura = 2;
			endSura = 2;
		} else if(para==3){
			startSura = 2;
			endSura = 3;
		} else if(para==4){
			startSura = 3;
			endSura = 4;
		} else if(para==5){
			startSura = 4;
			endSura = 4;
		} else if(para==6){
			startSura = 4;
			endSura = 5;
		} else if(para==7){
			startSura = 5;
			endSura = 6;
		} else if(para==8){
			startSura = 6;
			endSura = 7;
		} else if(para==9){
			startSura = 7;
			endSura = 8;
		} else if(para==10){
			startSura = 8;
			endSura = 9;
		} else if(para==11){
			startSura = 9;
			endSura = 11;
		} else if(para==12){
			startSura = 11;
			endSura = 12;
		} else if(para==13){
			startSura = 12;
			endSura = 14;
		} else if(para==14){
			startSura = 15;
			endSura = 16;
		} else if(para==15){
			startSura = 17;
			endSura = 18;
		} else if(para==16){
			startSura = 18;
			endSura = 20;
		} else if(para==17){
			startSura = 21;
			endSura = 22;
		} else if(para==18){
			startSura = 23;
			endSura = 25;
		} else if(para==19){
			startSura = 25;
			endSura = 27;
		} else if(para==20){
			startSura = 27;
			endSura = 29;
		} else if(para==21){
			startSura = 29;
			endSura = 33;
		} else if(para==22){
			startSura = 33;
			endSura = 36;
		} else if(para==23){
			startSura = 36;
			endSura = 39;
		} else if(para==24){
			startSura = 39;
			endSura = 41;
		} else if(para==25){
			startSura = 41;
			endSura = 45;
		} else if(para==26){
			startSura = 46;
			endSura = 51;
		} else if(para==27){
			startSura = 51;
			endSura = 57;
		} else if(para==28){
			startSura = 58;
			endSura = 66;
		} else if(para==29){
			startSura = 67;
			endSura = 77;
		} else if(para==30){
			startSura = 78;
			endSura = 114;
		}
	}

		@Override
	public void onBackPressed() {
    	super.onBackPressed();
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		menu_2 = menu;

		return true;
	}

	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the main group is hidden again every time.
        showOverflowMenu(false);
        return true;
    }

    public static void showOverflowMenu(boolean showMenu) {
    	if (menu_2 == null) {
			return;
		}

        // The group is hidden whatever showMenu is.
        menu_2.setGroupVisible(R.id.main_menu_group, false);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The items are looked up on every selection through the static menu_2, which is set by
		// the time any item can be selected.
		playversebyverseMenuitem = menu_2.findItem(R.id.action_play_verse);
		playTranslationMenuitem = menu_2.findItem(R.id.action_play_translation);
		readingMode = menu_2.findItem(R.id.reading_mode);
		playWithoutTranslationMenuItem = menu_2.findItem(R.id.action_play_without_translation);

		playversebyverseMenuitem.setVisible(false);
		playTranslationMenuitem.setVisible(false);
		playWithoutTranslationMenuItem.setVisible(false);
		readingMode.setVisible(false);

		increaseFontSizeMenuitem = menu_2.findItem(R.id.action_increase_font);
		increaseFontSizeMenuitem.setTitle(getResources().getString(R.string.increase_font_size));

		decreaseFontSizeMenuitem = menu_2.findItem(R.id.action_decrease_font);
		decreaseFontSizeMenuitem.setTitle(getResources().getString(R.string.decrease_font_size));

		restoreFontSizeMenuitem = menu_2.findItem(R.id.action_restore_font);
		restoreFontSizeMenuitem.setTitle(getResources().getString(R.string.restore_font_size));

		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		} else if (id == R.id.action_increase_font) {
			// There is no upper limit on increases, and each step is saved immediately.
			fontSizeTelwat++;
			MyUtils.putFontSize(context, Constants.KEY_FONTSIZE_TELWAT, fontSizeTelwat);
			tvReading.setTextSize(fontSizeTelwat);
		} else if (id == R.id.action_decrease_font) {
			// Decreasing stops five below the default; with a default of 20, the size can fall no
			// lower than 15. The value is saved even when it has not changed.
			if (fontSizeTelwat > Constants.FONTSIZE_TELWAT_DEFAULT - 5) {
				fontSizeTelwat--;
			}
			MyUtils.putFontSize(context, Constants.KEY_FONTSIZE_TELWAT, fontSizeTelwat);
			tvReading.setTextSize(fontSizeTelwat);
		} else if (id == R.id.action_restore_font) {
			fontSizeTelwat = Constants.FONTSIZE_TELWAT_DEFAULT;
			MyUtils.putFontSize(context, Constants.KEY_FONTSIZE_TELWAT, Constants.FONTSIZE_TELWAT_DEFAULT);
			tvReading.setTextSize(Constants.FONTSIZE_TELWAT_DEFAULT);
		}

		// Returns the superclass result even for the font items handled above.
		return super.onOptionsItemSelected(item);
	}

}
