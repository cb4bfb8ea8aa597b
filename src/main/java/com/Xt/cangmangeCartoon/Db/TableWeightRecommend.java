/*
 * Keeps recommend_id to episode_number text pairs in the weight-recommend table named in
 * ConstantsUtil, and logs adds and deletes through LogUtil. save removes any row with the same
 * recommend_id before inserting, so rows added only through save keep one value per id. update
 * rewrites the value of an existing id, select reads one value, and getAll returns every row as
 * its own map.
 */
package com.Xt.cangmangeCartoon.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 推荐记录表
public class TableWeightRecommend {

	private static TableWeightRecommend m_Instance = null;
	private DbOpenHelper dbhelp;

	private TableWeightRecommend(Context context) {
		dbhelp = new DbOpenHelper(context);
	}

	/**
	 * Creates the shared instance on first use. Only the Context from that first call is kept.
	 */
	public static TableWeightRecommend getNetInstance(Context c) {
		if (m_Instance == null) {
			m_Instance = new TableWeightRecommend(c);
		}
		return m_Instance;
	}
	
	/**
	 * Because save calls delete first, each save logs a delete line and then an add line, even for
	 * a new id.
	 */
	public void save(String sRecommendId, String sEpisodeNumber){
		//先删除，保证数据唯一
		delete(sRecommendId);
		//添加新数据
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
		dbopen.execSQL("INSERT INTO " + ConstantsUtil.TABLE_WEIGHT_RECOMMEND + "(recommend_id, episode_number) values(?, ?)",
				new Object[] { sRecommendId, sEpisodeNumber});
		LogUtil.Log("添加：sRecommendId="+sRecommendId);
	}

	public void delete(String sRecommendId) {
		LogUtil.Log("删除：sRecommendId = "+sRecommendId);
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
		dbopen.execSQL("DELETE FROM " + ConstantsUtil.TABLE_WEIGHT_RECOMMEND + " WHERE recommend_id=?",
				new Object[] { sRecommendId });
	}

	public void deleteAll() {
		LogUtil.Log("删除所有TABLE_RECOMMEND！");
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
		dbopen.execSQL("DELETE FROM " + ConstantsUtil.TABLE_WEIGHT_RECOMMEND,
				new Object[] {});
	}

	/**
	 * A missing recommend_id updates no rows and creates nothing.
	 */
	public void update(String sRecommendId, String sEpisodeNumber) {

		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
		dbopen.execSQL("UPDATE " + ConstantsUtil.TABLE_WEIGHT_RECOMMEND + " SET episode_number=? WHERE recommend_id=? ",
				new Object[] { sEpisodeNumber, sRecommendId});
	}

	public void myClose() {
		dbhelp.close();
	}

	/**
	 * Returns "" when the id is absent. A stored null episode_number comes back as null.
	 */
	public String select(String sRecommendId) {

		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
		Cursor cursor = dbopen.rawQuery("SELECT * FROM " + ConstantsUtil.TABLE_WEIGHT_RECOMMEND + " WHERE recommend_id=?",
				new String[] { sRecommendId });
		String sValue = "";
		if (cursor.moveToNext()) {
			sValue = cursor.getString(cursor
					.getColumnIndex("episode_number"));
		}
		cursor.close();
		return sValue;
	}

	/**
	 * Each row becomes its own one-entry map keyed by recommend_id. For example, rows ('5','2')
	 * and ('9','4') give [{5=2}, {9=4}], so callers walk the list and then the single entry of
	 * each map.
	 */
	public List<Map<String,String>> getAll() {
		List<Map<String,String>> o = new ArrayList<Map<String,String>>();
		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
		Cursor cursor = dbopen.rawQuery("SELECT * FROM " + ConstantsUtil.TABLE_WEIGHT_RECOMMEND,new String[] {});
		while (cursor.moveToNext()) {
			Map<String,String> map = new HashMap<String, String>();
			String sKey = cursor.getString(cursor
					.getColumnIndex("recommend_id"));
			String sValue = cursor.getString(cursor
					.getColumnIndex("episode_number"));
			map.put(sKey, sValue);
			o.add(map);
		}
		cursor.close();
		return o;
	}
	
	/**
	 * One result row is always returned, so an empty table yields 0.
	 */
	public long getCount() {
		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
		Cursor cursor = dbopen.rawQuery("SELECT COUNT(*) FROM " + ConstantsUtil.TABLE_WEIGHT_RECOMMEND,null);
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;
	}
}
