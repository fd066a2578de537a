/*
 * Static access point to the app's SQLite database. initDB builds the helper once and keeps a read
 * handle (rdb) and a write handle (wdb) in static fields; every query reads through rdb, and the
 * two bookmark mutators write through wdb, so initDB must run before any other call and closeDB
 * resets all three. Each static read runs its SQL, copies every row into a String array or model
 * object in SELECT column order, and closes the cursor. On any exception a static read prints the
 * stack trace and returns what it has collected so far. The instance methods at the end read
 * bn_detail rows by sura_no, ayat_no and a letter matched inside detail_type, have no exception
 * handling, and wrap trimmed text in Quran objects.
 */
package com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.melvolio.quranamharic.model.Quran;
import com.melvolio.quranamharic.model.QuranDetails;
import com.melvolio.quranamharic.model.QuranSuras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * class DatabaseAccessor
 *
 * Wrapper for DatabaseHelper.
 * All database access operations should be called from here.
 */
public class DatabaseAccessor {
	/**
	 * Whether this is null acts as the "opened" flag that initDB and closeDB test; rdb and wdb are
	 * assigned and cleared together with it.
	 */
	public static DatabaseHelper myDbHelper;
	/**
	 * Null before initDB and after closeDB. Static methods that use it then fail inside their try
	 * and return empty or partial results, while the instance methods throw to their caller.
	 */
	public static SQLiteDatabase rdb;
	/**
	 * Used only by addToBookmark and deleteFromBookmark; every other method reads through rdb.
	 */
	public static SQLiteDatabase wdb;

	/**
	 * initialize database on start
	 * 
	 * @param context
	 */
	public static final synchronized void initDB(Context context) throws Exception {
		// The null check makes repeated calls no-ops, and synchronized keeps two threads from both
		// seeing null and each building a helper.
		if (myDbHelper == null) {
			myDbHelper = new DatabaseHelper(context);
			myDbHelper.openDataBase();
			rdb = myDbHelper.getReadableDatabase();
			wdb = myDbHelper.getWritableDatabase();
		}
	}

	/**
	 * close database and release the helper
	 */
	public static final synchronized void closeDB() {
		// The same guard makes a second closeDB harmless; resetting the fields to null lets a
		// later initDB build a fresh helper and fresh handles.
		if (myDbHelper != null) {
			myDbHelper.close();
			rdb.close();
			wdb.close();
			myDbHelper = null;
			rdb = null;
			wdb = null;
		}
	}

	/**
	 * Get languages info
	 * 
	 * @return
	 */
	public static List<String[]> getLanaguages() {
		// Each trans row becomes a two-element array {code, title}; the query has no ordering
		// clause, so rows come back in whatever order SQLite returns them.
		List<String[]> languages = new ArrayList<String[]>();
		Cursor cu = null;
		try {

			String[] selLanguage = new String[] { "code", "title" };
			cu = rdb.query("trans", selLanguage, null, null, null, null, null);
			while (cu.moveToNext()) {
				languages.add(new String[] { cu.getString(0), cu.getString(1) });
			}

			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return languages;
	}

	/**
	 * Get All Sura info
	 * 
	 * @return
	 */
	public static List<String[]> getSuras() {
		// Each array holds the seven sura columns in this order: [0] id, [1] name_ara, [2]
		// name_am, [3] meaning_am, [4] verses_count, [5] is_makki, [6] verses_start.
		List<String[]> suras = new ArrayList<String[]>();
		Cursor cu = null;
		try {

			String[] selSura = new String[] { "id", "name_ara", "name_am",
					"meaning_am", "verses_count", "is_makki", "verses_start" };
			cu = rdb.query("sura", selSura, null, null, null, null, null);
			while (cu.moveToNext()) {
				suras.add(new String[] { cu.getString(0), cu.getString(1),
						cu.getString(2), cu.getString(3), cu.getString(4),
						cu.getString(5), cu.getString(6) });
			}

			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return suras;
	}

	/**
	 * Get specific Sura info
	 * 
	 * @param id
	 * @return
	 */
	public static List<String[]> getSura(int id) {
		List<String[]> suras = new ArrayList<String[]>();
		Cursor cu = null;
		try {

			String[] selSura = new String[] { "id", "name_ara", "name_am",
					"meaning_am", "verses_count", "is_makki", "verses_start" };
			// id is an int, so the concatenation yields a numeric literal such as "id = 2". The
			// list holds one array per matching row and is empty when no sura has that id.
			String where = "id = " + id;
			cu = rdb.query("sura", selSura, where, null, null, null, null);
			while (cu.moveToNext()) {
				suras.add(new String[] { cu.getString(0), cu.getString(1),
						cu.getString(2), cu.getString(3), cu.getString(4),
						cu.getString(5), cu.getString(6) });
			}

			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return suras;
	}

	/**
	 * Get All Chapters info
	 * 
	 * @return
	 */
	public static List<String[]> getChapterList() {
		List<String[]> chapters = new ArrayList<String[]>();
		Cursor cu = null;
		try {

			// Each array is {title_ar, chapter_no, sura_id, cumulative_verse_no}, read from the
			// whole chapter table without filtering.
			String[] chapter = new String[] { "title_ar", "chapter_no",
					"sura_id", "cumulative_verse_no" };
			cu = rdb.query("chapter", chapter, null, null, null, null, null);
			while (cu.moveToNext()) {
				chapters.add(new String[] { cu.getString(0), cu.getString(1),
						cu.getString(2), cu.getString(3) });
			}

			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chapters;
	}

	/**
	 * Get Verses by sura id and language id
	 * 
	 * @param suraId
	 * @param langId
	 * @return
	 */
	public static List<String[]> getVerses(int suraId, String langId) {
		List<String[]> verses = new ArrayList<String[]>();
		Cursor cu = null;
		try {
			// number is the 1-based position of the row within this result and is not read from
			// the database; the third row returned gets "3" in slot 6.
			int number = 1;
			// The "none" branch skips the translation join and puts "" in slot 3, so both branches
			// return the same seven-slot layout: id, formatted modified_content, special_chars,
			// translation, bookmark, sura_id, position.
			if ("none".equals(langId)) {
				String sql = String.format("SELECT verses.id,verses.modified_content,verses.special_chars,bookmark,sura_id FROM verses  WHERE (sura_id=%d) ORDER BY id",
						suraId);
				Log.i("DREG", "QRY1=" + sql);
				cu = rdb.rawQuery(sql, null);

				while (cu.moveToNext()) {
					// Only this method passes modified_content through
					// ArabicFarsiUrduGlyphUtils.formatToDisplay; the other readers return the
					// stored text as is.
					String[] verse = new String[] { cu.getString(0),
							ArabicFarsiUrduGlyphUtils
									.formatToDisplay(cu.getString(1)),
							cu.getString(2), "", cu.getString(3),
							cu.getString(4),String.valueOf(number)};

					verses.add(verse);
					number++;
				}
				cu.close();
			} else {
				// langId is spliced in as a table name twice, so it must name a table with content
				// and verses_id columns; the join id=verses_id keeps only verses that have a row
				// in that table.
				String sql = String.format("SELECT verses.id,verses.modified_content,verses.special_chars,%s.content,bookmark,sura_id FROM verses,%s  WHERE ((id=verses_id) AND (sura_id=%d)) ORDER BY id",
						langId, langId, suraId);
				Log.i("DREG", "QRY2=" + sql);
				cu = rdb.rawQuery(sql, null);

				while (cu.moveToNext()) {
					String[] verse = new String[] { cu.getString(0),
							ArabicFarsiUrduGlyphUtils
									.formatToDisplay(cu.getString(1)),
							cu.getString(2), cu.getString(3), cu.getString(4),
							cu.getString(5),String.valueOf(number)};

					verses.add(verse);
					number++;

				}

				cu.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verses;
	}

	/**
	 * Get Verses with their Amharic translation by sura id
	 * 
	 * @param sura_id
	 * @return
	 */
	public static ArrayList<QuranDetails> getAllVersesBySuraId(String sura_id) {
		Cursor cu = null;
		ArrayList<QuranDetails> mQuranDetails = null;
		try {
			// The translation table is fixed to am_sadiq here, and sura_id is bound as a parameter
			// rather than formatted into the SQL.
			String sql = String
					.format("SELECT verses.id,verses.sura_id,verses.verse_id,verses.modified_content,am_sadiq.content FROM verses,am_sadiq  WHERE ((id=verses_id) AND (sura_id=?)) ORDER BY id");
			Log.i("DREG", "QRY2=" + sql);
			cu = rdb.rawQuery(sql, new String[] { sura_id });
			// The list is created only after rawQuery succeeds, so if the query itself throws,
			// this method returns null instead of an empty list.
			mQuranDetails = new ArrayList<QuranDetails>();
			while (cu.moveToNext()) {

				QuranDetails quranDetails = new QuranDetails();
				// Every NULL column is turned into "", so the setters never receive null.
				quranDetails
						.setId(cu.isNull(0) ? ""
								: (cu.getString(0)));
				quranDetails
						.setSura_id(cu.isNull(1) ? ""
								: (cu.getString(1)));
				quranDetails
						.setVerse_id(cu.isNull(2) ? ""
								: (cu.getString(2)));
				quranDetails
						.setArabic_content(cu.isNull(3) ? ""
								: (cu.getString(3)));
				quranDetails
						.setOther_content(cu.isNull(4) ? ""
								: (cu.getString(4)));

				mQuranDetails.add(quranDetails);
			}

			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mQuranDetails;
	}

	/**
	 * Get sura names by sura id
	 * 
	 * @param sura_id
	 * @return
	 */
	public static QuranSuras getSuraNameBySuraId(String sura_id) {
		Cursor cu = null;
		QuranSuras quranSuras = null;
		try {
			String sql = "SELECT * FROM sura where id = ?";
			cu = rdb.rawQuery(sql, new String[] { sura_id });
			// The object is created before any row is read, so an unknown sura_id yields a
			// QuranSuras with no fields set rather than null; if several rows matched, the last
			// one's values remain.
			quranSuras = new QuranSuras();
			while (cu.moveToNext()) {

				quranSuras
						.setSura_id(cu.isNull(cu.getColumnIndex("id")) ? ""
								: (cu.getString(cu.getColumnIndex("id"))));
				quranSuras
						.setName_ar(cu.isNull(cu.getColumnIndex("name_ara")) ? ""
								: (cu.getString(cu.getColumnIndex("name_ara"))));
				// The name_am column is stored through setName_bn.
				quranSuras
						.setName_bn(cu.isNull(cu.getColumnIndex("name_am")) ? ""
								: (cu.getString(cu.getColumnIndex("name_am"))));
			}
			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return quranSuras;
	}

	/**
	 * Get Verses by parahno
	 * 
	 * @param paraHno
	 * @return
	 */
	public static ArrayList<QuranDetails> getAllVersesByParaId(String paraHno) {
		Cursor cu = null;
		ArrayList<QuranDetails> mQuranDetails = null;
		try {
			// Filters on para_no with no ordering clause. Only id, sura_id, verse_id and
			// modified_content are copied, so other_content is never set on these objects.
			String sql = "SELECT * FROM verses WHERE para_no = ?";
			cu = rdb.rawQuery(sql, new String[] { paraHno });
			mQuranDetails = new ArrayList<QuranDetails>();
			while (cu.moveToNext()) {

				QuranDetails quranDetails = new QuranDetails();
				quranDetails.setId(cu.isNull(cu.getColumnIndex("id")) ? ""
						: (cu.getString(cu.getColumnIndex("id"))));
				quranDetails
						.setSura_id(cu.isNull(cu.getColumnIndex("sura_id")) ? ""
								: (cu.getString(cu.getColumnIndex("sura_id"))));

				quranDetails
						.setVerse_id(cu.isNull(cu.getColumnIndex("verse_id")) ? ""
								: (cu.getString(cu.getColumnIndex("verse_id"))));

				quranDetails
						.setArabic_content(cu
								.isNull(cu.getColumnIndex("modified_content")) ? ""
								: (cu.getString(cu
										.getColumnIndex("modified_content"))));
				mQuranDetails.add(quranDetails);
			}
			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mQuranDetails;
	}

	/**
	 * Applies both the sura_id and para_no filters as bound parameters and maps columns the same
	 * way as getAllVersesByParaId.
	 */
	public static ArrayList<QuranDetails> getAllVersesBySuraIdParaId(
			String sura_no, String para_no) {
		Cursor cu = null;
		ArrayList<QuranDetails> mQuranDetails = null;
		try {
			String sql = "SELECT * FROM verses WHERE sura_id = ?"
					+ " and para_no = ?";
			cu = rdb.rawQuery(sql, new String[] { sura_no, para_no });
			mQuranDetails = new ArrayList<QuranDetails>();
			while (cu.moveToNext()) {

				QuranDetails quranDetails = new QuranDetails();
				quranDetails.setId(cu.isNull(cu.getColumnIndex("id")) ? ""
						: (cu.getString(cu.getColumnIndex("id"))));
				quranDetails
						.setSura_id(cu.isNull(cu.getColumnIndex("sura_id")) ? ""
								: (cu.getString(cu.getColumnIndex("sura_id"))));

				quranDetails
						.setVerse_id(cu.isNull(cu.getColumnIndex("verse_id")) ? ""
								: (cu.getString(cu.getColumnIndex("verse_id"))));

				quranDetails
						.setArabic_content(cu
								.isNull(cu.getColumnIndex("modified_content")) ? ""
								: (cu.getString(cu
										.getColumnIndex("modified_content"))));
				mQuranDetails.add(quranDetails);
			}
			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mQuranDetails;
	}

	/**
	 * Get Bookmarked Verses; the given condition is put in front of the join
	 * conditions of the WHERE clause
	 * 
	 * @param bookmark
	 * @return
	 */
	public static List<String[]> getBookmark(String bookmark) {
		List<String[]> verses = new ArrayList<String[]>();
		Cursor cu = null;
		try {

			// The caller's text is placed directly before the join conditions, so it must end with
			// a connector. For example, "bookmark=1 and " gives WHERE bookmark=1 and
			// verses.sura_id=sura.id and .... Each row has nine slots, with sura.id last.
			String qry = String
					.format("SELECT verses.id,verses.modified_content,verses.special_chars,am_sadiq.content,bookmark,sura_id,sura.name_am,sura.verses_start,sura.id FROM verses,sura,am_sadiq  WHERE %s verses.sura_id=sura.id and verses.id=am_sadiq.verses_id ORDER BY verses.id",
							bookmark);
			Log.i("DREG", "QRY1=" + qry);
			cu = rdb.rawQuery(qry, null);

			while (cu.moveToNext()) {
				verses.add(new String[] { cu.getString(0), cu.getString(1),
						cu.getString(2), cu.getString(3), cu.getString(4),
						cu.getString(5), cu.getString(6), cu.getString(7),cu.getString(8) });
			}

			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verses;
	}

	public static List<String[]> getAllBookmark(String bookmark) {
		List<String[]> verses = new ArrayList<String[]>();
		Cursor cu = null;
		try {

			// Same splicing rule as getBookmark, but joins bn_muhi for the translation and returns
			// eight slots without sura.id.
			String qry = String
					.format("SELECT verses.id,verses.modified_content,verses.special_chars,bn_muhi.content,bookmark,sura_id,sura.name_am,sura.verses_start FROM verses,sura,bn_muhi  WHERE %s verses.sura_id=sura.id and verses.id=bn_muhi.verses_id ORDER BY verses.id",
							bookmark);
			Log.i("DREG", "QRY1=" + qry);
			cu = rdb.rawQuery(qry, null);

			while (cu.moveToNext()) {
				verses.add(new String[] { cu.getString(0), cu.getString(1),
						cu.getString(2), cu.getString(3), cu.getString(4),
						cu.getString(5), cu.getString(6), cu.getString(7) });
			}

			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verses;
	}

	public static int getSuraStartVerse(String sura_id) {
		Cursor cu = null;

		// -1 is returned when no row matches or when the value fails to parse before any row is
		// read; if several rows matched, the last parsed value is kept.
		int verse_start_no = -1;
		try {
			String qry = "SELECT verses_start from sura where id=?";
			Log.i("DREG", "QRY=" + qry);
			cu = rdb.rawQuery(qry, new String[] { sura_id });
			while (cu.moveToNext()) {
				verse_start_no = Integer.parseInt(cu.getString(0));
			}

			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verse_start_no;

	}

	/**
	 * Get all Verses, joined with the given translation table
	 * 
	 * @param langId
	 * @return
	 */
	public static List<String[]> getAllVerses(String langId) {
		List<String[]> verses = new ArrayList<String[]>();
		Cursor cu = null;
		try {
			// Unlike getVerses, neither branch applies glyph formatting or adds a position number;
			// each array has six slots, with "" in slot 3 when langId is "none".
			if ("none".equals(langId)) {
				String qry = String
						.format("SELECT verses.id,verses.modified_content,verses.special_chars,bookmark,sura_id FROM verses  ORDER BY verses.id");
				Log.i("DREG", "QRY1=" + qry);
				cu = rdb.rawQuery(qry, null);

				while (cu.moveToNext()) {
					verses.add(new String[] { cu.getString(0),
							cu.getString(1), cu.getString(2), "",
							cu.getString(3), cu.getString(4) });
				}
				cu.close();
			} else {
				String sql = String
						.format("SELECT verses.id,verses.modified_content,verses.special_chars,%s.content,bookmark,sura_id FROM verses,%s  WHERE (id=verses_id) ORDER BY id",
								langId, langId);
				Log.i("DREG", "QRY2=" + sql);
				cu = rdb.rawQuery(sql, null);

				while (cu.moveToNext()){
					verses.add(new String[] {
							cu.getString(0), cu.getString(1),
							cu.getString(2), cu.getString(3),
							cu.getString(4), cu.getString(5) });
				}

				cu.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verses;
	}

	/**
	 * Get verses whose bn_muhi translation contains the keyword
	 * 
	 * @param word
	 * @return
	 */
	public static List<String[]> getSearchedList(String word) {
		List<String[]> verses = new ArrayList<String[]>();
		Cursor cu = null;
		try {
			// This overload always searches bn_muhi.content. In the result, slot 3 is a ""
			// placeholder, [4] is bookmark, [5] is sura_id, [6] is the matched translation text,
			// [7] is sura.name_am and [8] is sura.verses_start.
			String query = "SELECT verses.id,verses.modified_content,verses.special_chars,bookmark,sura_id,bn_muhi.content,sura.name_am,sura.verses_start FROM verses,bn_muhi,sura where verses.id=bn_muhi.verses_id and bn_muhi.content Like ?"
					+ " and verses.sura_id=sura.id ORDER BY verses.id";
			Log.i("DREG", "QRY=" + query);
			System.out.println("json query " + query);
			// The word is bound as a parameter and wrapped in % on both sides, so it matches
			// anywhere in the text; any % or _ inside word still acts as a LIKE wildcard.
			cu = rdb.rawQuery(query, new String[] { "%" + word + "%" });
			while (cu.moveToNext()) {
				verses.add(new String[] { cu.getString(0), cu.getString(1),
						cu.getString(2), "", cu.getString(3), cu.getString(4),
						cu.getString(5), cu.getString(6), cu.getString(7) });

			}

			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verses;
	}

	/**
	 * Prints the table name to standard output before querying.
	 */
	public static List<String[]> getSearchedList(String word, String tableName) {
		List<String[]> verses = new ArrayList<String[]>();
		Cursor cu = null;
		System.out.println("json table name " + tableName);
		try {
			// tableName is concatenated in four places as an identifier, so it must name a table
			// with content and verses_id columns; the row layout matches the one-argument
			// overload.
			String query = "SELECT verses.id,verses.modified_content,verses.special_chars,bookmark,sura_id,"
					+ tableName
					+ ".content,sura.name_am,sura.verses_start FROM verses,"
					+ tableName
					+ ",sura where verses.id="
					+ tableName
					+ ".verses_id and "
					+ tableName
					+ ".content Like ?"
					+ " and verses.sura_id=sura.id ORDER BY verses.id";
			Log.i("DREG", "QRY=" + query);
			cu = rdb.rawQuery(query, new String[] { "%" + word + "%" });
			while (cu.moveToNext()) {
				verses.add(new String[] { cu.getString(0), cu.getString(1),
						cu.getString(2), "", cu.getString(3), cu.getString(4),
						cu.getString(5), cu.getString(6), cu.getString(7) });

			}

			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verses;
	}

	public static List<String[]> getArabicSearchedList(String word) {
		List<String[]> verses = new ArrayList<String[]>();
		Cursor cu = null;
		try {
			// Matches against the Arabic modified_content but still joins am_sadiq to return its
			// translation. Each array has ten slots: the same layout as getSearchedList plus
			// sura.id at [9]. The trailing comma in the initializer is legal Java.
			String query = "SELECT verses.id, verses.modified_content, verses.special_chars, bookmark, sura_id, am_sadiq.content, sura.name_am, sura.verses_start, sura.id FROM verses,am_sadiq,sura where verses.id=am_sadiq.verses_id and verses.modified_content Like ?"
					+ " and verses.sura_id=sura.id ORDER BY verses.id";
			Log.i("DREG", "QRY=" + query);
			System.out.println("json query " + query);
			cu = rdb.rawQuery(query, new String[] { "%" + word + "%" });
			while (cu.moveToNext()) {
				verses.add(new String[] { cu.getString(0), cu.getString(1),
						cu.getString(2), "", cu.getString(3), cu.getString(4),
						cu.getString(5), cu.getString(6), cu.getString(7), cu.getString(8),  });

			}

			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verses;
	}

	public static List<String[]> getAmharicSearchedList(String word) {
		List<String[]> verses = new ArrayList<String[]>();
		Cursor cu = null;
		try {
			// Same ten-slot layout as getArabicSearchedList, but the LIKE is applied to
			// am_sadiq.content instead of the Arabic text.
			String query = "SELECT verses.id,verses.modified_content,verses.special_chars,bookmark,sura_id,am_sadiq.content,sura.name_am,sura.verses_start,sura.id"
					+ " FROM verses,am_sadiq,sura where verses.id=am_sadiq.verses_id and am_sadiq.content Like ?"
					+ " and verses.sura_id=sura.id ORDER BY verses.id";
			Log.i("DREG", "QRY=" + query);
			System.out.println("json query " + query);
			cu = rdb.rawQuery(query, new String[] { "%" + word + "%" });
			while (cu.moveToNext()) {
				verses.add(new String[] { cu.getString(0), cu.getString(1),
						cu.getString(2), "", cu.getString(3), cu.getString(4),
						cu.getString(5), cu.getString(6), cu.getString(7),
						cu.getString(8) });

			}

			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verses;
	}

	/**
	 * Get bookmarked verses, newest first, joined with the given translation
	 * table unless it is "none"
	 * 
	 * @param langId
	 * @return
	 */
	public static List<String[]> getBookmarkVerses(String langId) {
		List<String[]> verses = new ArrayList<String[]>();
		Cursor cu = null;
		try {
			if ("none".equals(langId)) {
				// Reads the separate bookmark table, not the verses.bookmark column that
				// addToBookmark sets, newest first by bookmark.time. Slot 3 is null here, not ""
				// as in other readers.
				String qry = "SELECT verses.id,verses.modified_content,verses.special_chars, bookmark.sura_id, bookmark.sura_ar,bookmark.sura_en,bookmark.meaning, bookmark.verse_no FROM verses,bookmark  WHERE (verses.id = bookmark.verses_id) ORDER BY  bookmark.time desc";
				cu = rdb.rawQuery(qry, null);

				/*
				 * 0 id, 1 modified_content, 2 special_chars, 3 no translation
				 * (null), 4 sura_id, 5 sura_ar, 6 sura_en, 7 meaning,
				 * 8 verse_no
				 */

				while (cu.moveToNext()) {
					String[] verse = {cu.getString(0),
							cu.getString(1), cu.getString(2), null,
							cu.getString(3), cu.getString(4), cu.getString(5),
							cu.getString(6),

							cu.getString(7) };

					verses.add(verse);
				}
				cu.close();
			} else {
				// langId is formatted in three times as a table name; the result keeps only
				// bookmarked verses that also have a row in that translation table.
				String sql = String.format("SELECT verses.id,verses.modified_content,verses.special_chars,%s.content,bookmark.sura_id, bookmark.sura_ar,bookmark.sura_en,bookmark.meaning,bookmark.verse_no FROM verses,%s,bookmark  WHERE ((verses.id=%s.verses_id) AND (verses.id = bookmark.verses_id)) ORDER BY  bookmark.time desc",
						langId, langId, langId);

				cu = rdb.rawQuery(sql, null);

				/*
				 * 0 id, 1 modified_content, 2 special_chars, 3 content,
				 * 4 sura_id, 5 sura_ar, 6 sura_en, 7 meaning, 8 verse_no
				 */

				while (cu.moveToNext()) {
					verses.add(new String[] { cu.getString(0),
							cu.getString(1), cu.getString(2), cu.getString(3),
							cu.getString(4), cu.getString(5),
							cu.getString(6), cu.getString(7),
							cu.getString(8) });

				}

				cu.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verses;
	}

	public static List<String> searchWords(String table, String like, int limit) {
		List<String> list = new ArrayList<String>();
		Cursor cu = null;
		try {
			// The table name and limit are formatted into the SQL, while the prefix is bound. For
			// example, like="ab" with limit 10 returns up to ten words starting with "ab", in
			// ascending order.
			String qry = String
					.format("SELECT word FROM %s WHERE word like ? ORDER BY word ASC LIMIT %d ",
							table, limit);
			cu = rdb.rawQuery(qry, new String[] { like + "%" });
			Log.i("DREG", "Query =" + qry);
			while (cu.moveToNext()) {
				list.add(cu.getString(0));
			}
			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<String> getAllSearchWords() {
		List<String> list = new ArrayList<String>();
		Cursor cu = null;
		try {
			// Keeps only words of two or more characters. It reads column 0 of SELECT *, which is
			// whatever column comes first in am_words.
			String qry = "SELECT * from am_words where length (word) >=2 ORDER BY word ASC";
			cu = rdb.rawQuery(qry, null);
			Log.i("DREG",
					"Query =SELECT * from am_words where length (word) >=2 ORDER BY word ASC");
			while (cu.moveToNext()) {
				list.add(cu.getString(0));
			}
			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<String[]> getSearchCountingList(String word) {
		List<String[]> list = new ArrayList<String[]>();
		Cursor cu = null;
		try {
			// The same word column is selected five times, so each array holds five copies of a
			// word equal to the input; the list is empty when the word is absent.
			String qry = "SELECT word,word,word,word,word FROM am_words WHERE word = ?; ";
			cu = rdb.rawQuery(qry, new String[] { word });
			System.out.println("json cursor " + cu);
			while (cu.moveToNext()) {
				list.add(new String[] { cu.getString(0), cu.getString(1),
						cu.getString(2), cu.getString(3), cu.getString(4) });
			}
			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<String> getArabicSearchWords() {
		List<String> list = new ArrayList<String>();
		Cursor cu = null;
		try {
			// Same as getAllSearchWords but reads verses_words, again taking the first column of
			// each row.
			String qry = "SELECT * from verses_words where length (word) >=2 ORDER BY word ASC";
			cu = rdb.rawQuery(qry, null);
			Log.i("DREG",
					"Query =SELECT * from verses_words where length (word) >=2 ORDER BY word ASC");
			while (cu.moveToNext()) {
				list.add(cu.getString(0));
			}
			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Get random verses matching the keyword, with their sura info
	 * 
	 * @param langId
	 * @param keyword
	 * @param limit
	 * @return List<String[]>
	 */
	public static List<String[]> searchVerses(String langId, String keyword,
			int limit) {
		// Runs in two phases. The first query picks random matching verses and stores each one in
		// suraMap while building a comma-separated id list; the second query uses that list to
		// fill the sura fields into the same arrays.
		List<String[]> suras = new ArrayList<String[]>();
		Cursor cu = null;
		try {
			// 0 id | modified_content | special_chars | content |
			// 4 sura_id | name_ara | name_am | meaning_am | verse number in sura

			keyword = "%" + keyword + "%";
			// Keyed by verse id as a string, so the second query can find and complete the array
			// built for each id in the first phase.
			Map<String, String[]> suraMap = new HashMap<String, String[]>();
			// Grows as "12", then "12,57", and so on; it stays null when nothing matched, and then
			// the second query is skipped.
			String in = null;
			if ("none".equals(langId)) {
				// The innermost select collects distinct matching ids; ORDER BY RANDOM() LIMIT
				// then picks up to limit of them, and the outer query fetches those verses.
				String sql = String
						.format("SELECT verses.id,verses.modified_content,verses.special_chars "
								+ " FROM verses "
								+ " WHERE "
								+ " (verses.id IN ("
								+ " SELECT id FROM "
								+ "  ( SELECT distinct id "
								+ " from verses WHERE modified_content like ?)  ORDER BY RANDOM() LIMIT %d ))",
								limit);
				Log.i("DREG", "QRY=" + sql);
				cu = rdb.rawQuery(sql, new String[] { keyword });

				while (cu.moveToNext()) {
					// Nine slots are allocated up front: slots 0 to 2 are filled here and slots 4
					// to 8 by the second query. In this "none" branch, slot 3 stays null.
					String[] verse = new String[9];
					verse[0] = cu.getString(0);
					verse[1] = cu.getString(1);
					verse[2] = cu.getString(2);
					if (in == null) {
						in = verse[0];
					} else {
						in = in + ",".concat(verse[0]);
					}
					suraMap.put(verse[0], verse);
				}
				cu.close();
			} else {

				// The candidate set is the union of verses whose translation matches and verses
				// whose Arabic text matches, which is why keyword is bound twice; the random limit
				// is applied to that union.
				String query = String
						.format("SELECT verses.id,verses.modified_content,verses.special_chars, %s.content "
								+ " FROM verses,%s "
								+ " WHERE "
								+ " ((id=verses_id) AND "
								+ " (verses_id IN ("
								+ " SELECT id FROM "
								+ "  ( SELECT distinct verses_id as id FROM "
								+ " %s "
								+ " WHERE content like ?"
								+ " union "
								+ " SELECT id "
								+ " from verses WHERE  modified_content like ?) ORDER BY RANDOM() LIMIT %d )))",
								langId, langId, langId, limit);
				Log.i("DREG", "QRY=" + query);
				cu = rdb.rawQuery(query, new String[] { keyword, keyword });

				while (cu.moveToNext()) {
					String[] verse = new String[9];
					verse[0] = cu.getString(0);
					verse[1] = cu.getString(1);
					verse[2] = cu.getString(2);
					verse[3] = cu.getString(3);
					if (in == null) {
						in = verse[0];
					} else {
						in = in + ",".concat(verse[0]);
					}
					suraMap.put(verse[0], verse);
				}

				cu.close();
			}

			// The second query joins the chosen verses with sura. The result list is ordered by
			// this query's output, not by the random pick.
			if (in != null) {
				String query = String
						.format("SELECT verses.id,sura.id,name_ara,name_am,meaning_am,verses_start"
								+ " FROM sura,verses"
								+ " WHERE (verses.id IN (%s)"
								+ " AND "
								+ "(verses.sura_id = sura.id))",
								in);

				cu = rdb.rawQuery(query, null);

				while (cu.moveToNext()) {
					String[] verse = suraMap.get(cu.getString(0));
					// Adds only ids that the first phase stored in suraMap.
					if (verse != null) {
						verse[4] = cu.getString(1);
						verse[5] = cu.getString(2);
						verse[6] = cu.getString(3);
						verse[7] = cu.getString(4);
						// Converts the global verse id into a number within its sura: id -
						// verses_start + 1. For example, id 10 in a sura whose verses_start is 8
						// gives 3.
						int value = Integer.parseInt(verse[0])
								- Integer.parseInt(cu.getString(5)) + 1;
						verse[8] = Integer.toString(value);
						suras.add(verse);
					}
				}

				cu.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return suras;
	}

	/**
	 * Writes the int as text into verses.bookmark for the row matching both id and sura_id. It
	 * returns true whenever update does not throw, even if zero rows changed; the count is only
	 * logged.
	 */
	public static boolean addToBookmark(int id, int sura, int bookmark) {
		boolean result = false;
		try {
			long ln = 0;

			ContentValues cv = new ContentValues();
			cv.put("bookmark", bookmark + "");
			ln = wdb.update("verses", cv, "id=" + id + " and sura_id=" + sura,
					null);
			Log.i("DREG", "Update =" + ln);

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void deleteFromBookmark(int versesId) {
		try {
			// Removes every bookmark-table row for that verse id; a verse with no bookmark simply
			// deletes nothing, and errors are only printed.
			wdb.delete("bookmark", " verses_id = " + versesId, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Quran getSurahShaneNujul(String id) {
		// ayat_no '0' selects the sura-level entry, and only detail_type values containing S
		// match. If several rows match, the first is used; if none match, the Quran text is "".
		Cursor res = rdb
				.rawQuery(
						"SELECT detail_text FROM bn_detail where sura_no = ?"
								+ " and ayat_no = '0' and detail_type like '%S%'",
						new String[] { id });
		if (res != null)
			res.moveToFirst();

		Quran mQuran = new Quran(res.getCount() == 0 ? "" : res.getString(res
				.getColumnIndex("detail_text")).trim());
		res.close();
		return mQuran;

	}

	public Quran getAyatShaneNujul(String sura_id, String ayat_id) {
		// Same lookup as getSurahShaneNujul but for one ayat; it uses the first matching row, or
		// "" when none match.
		final Cursor res = rdb
				.rawQuery(
						"SELECT detail_text FROM bn_detail where sura_no = ?"
								+ " and ayat_no=?"
								+ " and detail_type like '%S%'",
						new String[] { sura_id, ayat_id });
		if (res != null)
			res.moveToFirst();

		final Quran mQuran = new Quran(res.getCount() == 0 ? "" : res.getString(res
				.getColumnIndex("detail_text")).trim());
		res.close();

		return mQuran;
	}

	public Quran getAyatBaykkha(String sura_id, String ayat_id) {
		// Same single-row lookup, matching detail_type values that contain B.
		final Cursor res = rdb
				.rawQuery(
						"SELECT detail_text FROM bn_detail where sura_no = ?"
								+ " and ayat_no=?"
								+ " and detail_type like '%B%'",
						new String[] { sura_id, ayat_id });
		if (res != null)
			res.moveToFirst();

		final Quran mQuran = new Quran(res.getCount() == 0 ? "" : res.getString(res
				.getColumnIndex("detail_text")).trim());
		res.close();
		return mQuran;
	}

	public Quran getAyatTika(String sura_id, String ayat_id) {
		// Matches T rows whose tika_text is NULL, so only entries without a per-word key are
		// returned here.
		final Cursor res = rdb
				.rawQuery(
						"SELECT detail_text FROM bn_detail where sura_no = ?"
								+ " and ayat_no=?"
								+ " and tika_text is null and detail_type like '%T%'",
						new String[] { sura_id, ayat_id });
		if (res != null)
			res.moveToFirst();

		final Quran mQuran = new Quran(res.getCount() == 0 ? "" : res.getString(res
				.getColumnIndex("detail_text")).trim());
		res.close();
		return mQuran;
	}

	public List<Quran> getAyatMultiWordTika(String sura_id, String ayat_id) {
		final List<Quran> mQuranList = new ArrayList<Quran>();
		// Returns one Quran(tika_text, detail_text) per T row that has a tika_text. On an empty
		// result, moveToFirst leaves the cursor after the last row, so the loop does not run.
		final Cursor res = rdb
				.rawQuery(
						"SELECT * FROM bn_detail  where sura_no = ?"
								+ " and ayat_no=?"
								+ " and tika_text is not null and detail_type like '%T%'",
						new String[] { sura_id, ayat_id });
		res.moveToFirst();
		while (res.isAfterLast() == false) {
			final Quran multiTika = new Quran(TextUtils.isEmpty(res
					.getString(res.getColumnIndex("tika_text"))) ? ""
					: res.getString(res.getColumnIndex("tika_text")).trim(),
					res.getString(res.getColumnIndex("detail_text")).trim());
			mQuranList.add(multiTika);
			res.moveToNext();
		}
		res.close();
		return mQuranList;
	}

	public List<Quran> getAyatMultiTika(String sura_id, String ayat_id) {
		final List<Quran> mQuranList = new ArrayList<Quran>();
		// Like getAyatMultiWordTika but without the tika_text filter; TextUtils.isEmpty turns a
		// NULL or empty tika_text into "".
		final Cursor res = rdb
				.rawQuery(
						"SELECT * FROM bn_detail  where sura_no = ?"
								+ " and ayat_no=?"
								+ " and detail_type like '%T%'",
						new String[] { sura_id, ayat_id });
		res.moveToFirst();
		while (res.isAfterLast() == false) {
			final Quran multiTika = new Quran(TextUtils.isEmpty(res
					.getString(res.getColumnIndex("tika_text"))) ? ""
					: res.getString(res.getColumnIndex("tika_text")).trim(),
					res.getString(res.getColumnIndex("detail_text")).trim());
			mQuranList.add(multiTika);
			res.moveToNext();
		}
		res.close();
		return mQuranList;
	}

	public List<Quran> getAllAyatPiece(String id, String type) {
		final List<Quran> mQuranList = new ArrayList<Quran>();
		// type is wrapped in % and bound, so any detail_type containing it matches; ayat_no '0'
		// rows are excluded. The method yields one Quran per matching row, so an ayat with several
		// rows appears several times.
		final Cursor res = rdb
				.rawQuery(
						"SELECT * FROM bn_detail  where sura_no = ?"
								+ " and ayat_no != '0' and detail_type like ?"
								+ " order by ayat_no",
						new String[] { id, "%" + type + "%" });
		res.moveToFirst();
		while (res.isAfterLast() == false) {
			final Quran ayatMul = new Quran(res.getString(
					res.getColumnIndex("ayat_no")).trim());
			mQuranList.add(ayatMul);
			res.moveToNext();
		}
		res.close();
		return mQuranList;
	}

	public Quran getAyatWordTika(String sura_id, String ayat_id) {
		// Returns only the first T row that has a tika_text, as a (tika_text, detail_text) pair,
		// or Quran("", "") when there is none.
		final Cursor res = rdb
				.rawQuery(
						"SELECT tika_text, detail_text FROM bn_detail where sura_no = ?"
								+ " and ayat_no=?"
								+ " and tika_text is not null and detail_type like '%T%'",
						new String[] { sura_id, ayat_id });
		if (res != null)
			res.moveToFirst();

		final Quran mQuran = res.getCount() == 0 ? new Quran("", "") : new Quran(res.getString(res
				.getColumnIndex("tika_text")).trim(), res.getString(
				res.getColumnIndex("detail_text")).trim());
		res.close();
		return mQuran;
	}

	public Quran getAyatJogoshutro(String sura_id, String ayat_id) {
		// Same single-row lookup as getAyatBaykkha, matching detail_type values that contain J.
		final Cursor res = rdb
				.rawQuery(
						"SELECT detail_text FROM bn_detail where sura_no = ?"
								+ " and ayat_no=?"
								+ " and detail_type like '%J%'",
						new String[] { sura_id, ayat_id });
		if (res != null)
			res.moveToFirst();

		final Quran mQuran = new Quran(res.getCount() == 0 ? "" : res.getString(res
				.getColumnIndex("detail_text")).trim());
		res.close();
		return mQuran;
	}

	public Quran getAyatMulniti(String sura_id, String ayat_id) {
		// Same single-row lookup, matching detail_type values that contain M.
		final Cursor res = rdb
				.rawQuery(
						"SELECT detail_text FROM bn_detail where sura_no = ?"
								+ " and ayat_no=?"
								+ " and detail_type like '%M%'",
						new String[] { sura_id, ayat_id });
		if (res != null)
			res.moveToFirst();

		final Quran mQuran = new Quran(res.getCount() == 0 ? "" : res.getString(res
				.getColumnIndex("detail_text")).trim());
		res.close();
		return mQuran;
	}
}
