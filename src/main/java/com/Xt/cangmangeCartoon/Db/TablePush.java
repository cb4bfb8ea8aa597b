/*
 * Holds push records as recommend_id and episode_number text pairs in the push table named in
 * ConstantsUtil. save deletes by recommend_id before inserting, so rows added only through save
 * map each id to one value. update changes the value of an existing id, and select reads it back.
 * getAll returns a single pair rather than the whole table.
 */
package com.Xt.cangmangeCartoon.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Xt.cangmangeCartoon.util.ConstantsUtil;

import java.util.ArrayList;

public class TablePush {
	private static TablePush m_Instance = null;
	private DbOpenHelper dbhelp;

	private TablePush(Context context) {
		dbhelp = new DbOpenHelper(context);
	}

	public static TablePush getNetInstance(Context c) {
		if (m_Instance == null) {
			m_Instance = new TablePush(c);
		}
		return m_Instance;
	}
	
	/**
	 * pushId goes into recommend_id and pushStr into episode_number.
	 */
	public void save(String pushId, String pushStr){
		//先删除，保证数据唯一
		delete(pushId);
		//添加新数据
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
		dbopen.execSQL("INSERT INTO " + ConstantsUtil.TABLE_WEIGHT_PUSH + "(recommend_id, episode_number) values(?, ?)",
				new Object[] { pushId, pushStr});
	}

	public void delete(String sRecommendId) {
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
		dbopen.execSQL("DELETE FROM " + ConstantsUtil.TABLE_WEIGHT_PUSH + " WHERE recommend_id=?",
				new Object[] { sRecommendId });
	}

	public void deleteAll() {
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
		dbopen.execSQL("DELETE FROM " + ConstantsUtil.TABLE_WEIGHT_PUSH,
				new Object[] {});
	}

	/**
	 * Changes nothing when no row has this recommend_id. Use save to create the row.
	 */
	public void update(String sRecommendId, String sEpisodeNumber) {

		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
		dbopen.execSQL("UPDATE " + ConstantsUtil.TABLE_WEIGHT_PUSH + " SET episode_number=? WHERE recommend_id=? ",
				new Object[] { sEpisodeNumber, sRecommendId});
	}

	public void myClose() {
		dbhelp.close();
	}

	/**
	 * Returns "" both for a missing id and for a stored empty value, so callers cannot tell the
	 * two apart.
	 */
	public String select(String sRecommendId) {

		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
		Cursor cursor = dbopen.rawQuery("SELECT * FROM " + ConstantsUtil.TABLE_WEIGHT_PUSH + " WHERE recommend_id=?",
				new String[] { sRecommendId });
		String sValue = "";
		if (cursor.moveToNext()) {
			sValue = cursor.getString(cursor
					.getColumnIndex("episode_number"));
		}
		cursor.close();
		return sValue;
	}

	// 返回第一条有效记录的 [recommend_id, episode_number]，没有则返回 null
	public ArrayList<String> getAll() {
		ArrayList<String> data = new ArrayList<String>();
		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
		Cursor cursor = dbopen.rawQuery("SELECT * FROM " + ConstantsUtil.TABLE_WEIGHT_PUSH,new String[] {});
		
		while (cursor.moveToNext()) {
			String sKey = cursor.getString(cursor
					.getColumnIndex("recommend_id"));
			String sValue = cursor.getString(cursor
					.getColumnIndex("episode_number"));
			// Rows with a null or empty recommend_id are skipped. For example, rows ('', '3') then
			// ('7', '5') return ['7', '5'].
			if(sKey==null || sKey.equals("")){
				continue;
			}else{
				// The cursor is closed here because the method returns from inside the loop.
				cursor.close();
				data.clear();
				data.add(sKey);
				data.add(sValue);
				
				return data;
			}
		}
		cursor.close();
		return null;
	}
	
	/**
	 * Counts all rows, including those with an empty recommend_id that getAll skips.
	 */
	public long getCount() {
		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
		Cursor cursor = dbopen.rawQuery("SELECT COUNT(*) FROM " + ConstantsUtil.TABLE_WEIGHT_PUSH,null);
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;
	}
}
