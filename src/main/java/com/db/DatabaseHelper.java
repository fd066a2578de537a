package com.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the app's database. On first use it is created from the SQL script shipped in the
 * assets, one statement a line. Opening and managing share one lock, so a database is only ever
 * created once, whichever thread or screen comes first.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "quran.db";
	private static final String DB_SCRIPT = "quran.sql";
	private static final int DB_VERSION = 1;

	private final Context myContext;

	public DatabaseHelper(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
		this.myContext = context.getApplicationContext();
	}

	/**
	 * Opens the database, creating it first on a fresh install.
	 */
	public void openDataBase() throws SQLException {
		synchronized (DatabaseHelper.class) {
			getWritableDatabase();
		}
	}

	/**
	 * Makes sure the database exists and is of the current version. Handles already open stay
	 * valid, so it may be called again at any time.
	 */
	public static void manageDatabase(Context context) {
		synchronized (DatabaseHelper.class) {
			DatabaseHelper helper = new DatabaseHelper(context);
			helper.getWritableDatabase();
			helper.close();
		}
	}

	/**
	 * Runs the shipped script inside the creation transaction. If it can't be read, the
	 * transaction is rolled back and the next open tries again.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(myContext.getAssets().open(DB_SCRIPT), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("--")) {
					db.execSQL(line);
				}
			}
		} catch (IOException e) {
			throw new SQLException("Cannot read " + DB_SCRIPT, e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
