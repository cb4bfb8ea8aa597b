/*
 * Keeps integer download ids in the download-list table named in ConstantsUtil. save deletes any
 * equal id before inserting, so rows added only through save hold each id once. getAll returns the
 * ids and getCount counts them.
 */
package com.Xt.cangmangeCartoon.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.LogUtil;

import java.util.ArrayList;

// 下载列表表
public class TableDownLoadList {

	private static TableDownLoadList m_Instance = null;
	private DbOpenHelper dbhelp;

	private TableDownLoadList(Context context) {
		dbhelp = new DbOpenHelper(context);
	}

	/**
	 * Creates the shared instance on first use. Only the Context from that first call is kept.
	 */
	public static TableDownLoadList getNetInstance(Context c) {
		if (m_Instance == null) {
			m_Instance = new TableDownLoadList(c);
		}
		return m_Instance;
	}
	
	/**
	 * Saving an id that is already stored leaves a single row for it.
	 */
	public void save(int downloadID){
		//先删除，保证数据唯一
		delete(downloadID);
		//添加新数据
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
		dbopen.execSQL("INSERT INTO " + ConstantsUtil.TABLE_DOWNLOAD_LIST + "(download_id) values(?)",
				new Object[] { downloadID});
	}
	
	public void delete(int downloadID){
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
		dbopen.execSQL("DELETE FROM " +  ConstantsUtil.TABLE_DOWNLOAD_LIST + " WHERE download_id=?",
				new Object[] { downloadID });
	}
	

	public void deleteAll() {
		LogUtil.Log("删除所有TABLE_RECOMMEND！");
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
		dbopen.execSQL("DELETE FROM " +  ConstantsUtil.TABLE_DOWNLOAD_LIST,
				new Object[] {});
	}
	
	public void myClose() {
		dbhelp.close();
	}

	/**
	 * Each id is read as text and parsed, so a stored 42 comes back as Integer 42. A value that is
	 * not a number would throw NumberFormatException.
	 */
	public ArrayList<Integer> getAll() {
		ArrayList<Integer> o = new ArrayList<Integer>();
		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
		Cursor cursor = dbopen.rawQuery("SELECT * FROM " +  ConstantsUtil.TABLE_DOWNLOAD_LIST,new String[] {});
		while (cursor.moveToNext()) {
			Integer ID = Integer.valueOf(cursor.getString(cursor
					.getColumnIndex("download_id")));
			
			o.add(ID);
		}
		cursor.close();
		return o;
	}
	
	/**
	 * COUNT(*) returns one row even for an empty table, giving 0.
	 */
	public long getCount() {
		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
		Cursor cursor = dbopen.rawQuery("SELECT COUNT(*) FROM " + ConstantsUtil.TABLE_DOWNLOAD_LIST,null);
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;
	}
	
	
}
