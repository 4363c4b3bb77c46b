package com.sellevo.dr.rmtj.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Records offer clicks (jumps) in the SDK's database.
 */
public final class AdStateDao extends SQLiteOpenHelper {
	/**
	 * One instance per process, built on the application context so that no Activity is held.
	 */
	private static AdStateDao instance;

	private AdStateDao(Context context) {
		// Schema version 1 of drsdk_state.db. onCreate builds its only table.
		super(context, "drsdk_state.db", null, 1);
	}

	public static synchronized AdStateDao getInstance(Context context) {
		if (instance == null) {
			instance = new AdStateDao(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// adid and type are integers. active_num and active_time are kept as the text given.
		// click_time is in epoch milliseconds.
		db.execSQL("CREATE TABLE ad_click (_id INTEGER PRIMARY KEY AUTOINCREMENT, process_name TEXT, adid INTEGER, type INTEGER, active_num TEXT, active_time TEXT, click_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * synchronized on the instance, so concurrent clicks insert one at a time.
	 */
	public synchronized void recordClick(String processName, int adid, int type, String activeNum, String activeTime) {
		ContentValues values = new ContentValues();
		values.put("process_name", processName);
		values.put("adid", adid);
		values.put("type", type);
		values.put("active_num", activeNum);
		values.put("active_time", activeTime);
		values.put("click_time", System.currentTimeMillis());
		try {
			getWritableDatabase().insert("ad_click", null, values);
		} catch (RuntimeException e) {
			Logger.error("AdStateDao", "recordClick failed: " + e);
		}
	}
}
