/*
 * Stores pending downloads as name and url pairs in the wait-list table, with url acting as the
 * key. save removes any row with the same url before inserting, so queuing a url again replaces
 * its name. getAll returns each row as a two-element list, and getCount gives the queue length.
 */
package com.Xt.cangmangeCartoon.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Xt.cangmangeCartoon.util.ConstantsUtil;

import java.util.ArrayList;

// 下载等待列表表
public class TableDownLoadWaitList {

	private static TableDownLoadWaitList m_Instance = null;
	private DbOpenHelper dbhelp;

	private TableDownLoadWaitList(Context context) {
		dbhelp = new DbOpenHelper(context);
	}

	/**
	 * Creates the shared instance on first use. Only the Context from that first call is kept.
	 */
	public static TableDownLoadWaitList getNetInstance(Context c) {
		if (m_Instance == null) {
			m_Instance = new TableDownLoadWaitList(c);
		}
		return m_Instance;
	}
	
	/**
	 * Saving an existing url with a new name leaves one row that holds the new name.
	 */
	public void save(String name,String url){
		//先删除，保证数据唯一
		delete(url);
		//添加新数据
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
		dbopen.execSQL("INSERT INTO " + ConstantsUtil.TABLE_DOWNLOAD_WAITLIST + "(name,url) values(?,?)",
				new Object[] { name, url});
	}
	
	public void delete(String url){
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
		dbopen.execSQL("DELETE FROM " +  ConstantsUtil.TABLE_DOWNLOAD_WAITLIST + " WHERE url=?",
				new Object[] { url });
	}
	

	public void deleteAll() {
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
		dbopen.execSQL("DELETE FROM " +  ConstantsUtil.TABLE_DOWNLOAD_WAITLIST,
				new Object[] {});
	}
	
	public void myClose() {
		dbhelp.close();
	}

	/**
	 * In each inner list, index 0 is the name and index 1 is the url, and callers depend on that
	 * order. Rows come back in whatever order SQLite returns, since no ORDER BY is given.
	 */
	public ArrayList<ArrayList<String>> getAll() {
		
		ArrayList<ArrayList<String>> o = new ArrayList<ArrayList<String>>();
		
		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
		Cursor cursor = dbopen.rawQuery("SELECT * FROM " +  ConstantsUtil.TABLE_DOWNLOAD_WAITLIST,new String[] {});
		while (cursor.moveToNext()) {
			ArrayList<String> oTemp = new ArrayList<String>();
			String name = cursor.getString(cursor
					.getColumnIndex("name"));
			String url = cursor.getString(cursor
					.getColumnIndex("url"));
			oTemp.add(name);
			oTemp.add(url);
			o.add(oTemp);
		}
		cursor.close();
		return o;
	}
	
	/**
	 * There is always one result row, so an empty queue yields 0.
	 */
	public long getCount() {
		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
		Cursor cursor = dbopen.rawQuery("SELECT COUNT(*) FROM " + ConstantsUtil.TABLE_DOWNLOAD_WAITLIST,null);
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;
	}
	
	
}
