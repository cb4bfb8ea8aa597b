/*
 * Stores pairs of an ad id and a package name in the game-packages SQLite table, through one
 * shared instance that callers get from getNetInstance. save, delete and update bind their values
 * as SQL parameters. select, getAll and getCount each open a cursor and close it before returning.
 * save removes any row with the same adId before inserting, so repeated saves of one id leave a
 * single row.
 */
package com.Xt.cangmangeCartoon.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Xt.cangmangeCartoon.Model.PackageItem;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GamePackagesTable {
	private static GamePackagesTable m_Instance = null;
	private DbOpenHelper dbhelp;
	
	private GamePackagesTable(Context context) {
		this.dbhelp = new DbOpenHelper(context);
	}
	
	/**
	 * Creates the single instance on first use. The Context from that first call builds the
	 * DbOpenHelper, and Contexts passed on later calls are ignored.
	 */
	public static GamePackagesTable getNetInstance(Context c) {
		if(m_Instance == null) {
			m_Instance = new GamePackagesTable(c);
		}

		return m_Instance;
	}

	public void save(PackageItem item) {
		// Deleting first turns the insert into a replace: saving adId 7 twice, first with name "a"
		// and then "b", leaves one row holding "b".
		this.delete(item.m_iId);
		
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();

		dbopen.execSQL("INSERT INTO " + ConstantsUtil.TABLE_GAME_PACKAGES + "(adId, name) values(?, ?)"
					, new Object[] { item.m_iId, item.m_sPackageName });
		LogUtil.Log("添加：adid=" + item.m_iId);
	}
	
	public void delete(Integer id) {
		LogUtil.Log("删除：adid=" + id);
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();

		dbopen.execSQL("DELETE FROM " + ConstantsUtil.TABLE_GAME_PACKAGES + " WHERE adId=?", new Object[] { id });
	}
	
	/**
	 * Changes only the name column. If no row has this adId the statement matches nothing and no
	 * row is added, unlike save.
	 */
	public void update(PackageItem item) {

		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();

		dbopen.execSQL(
				"UPDATE " + ConstantsUtil.TABLE_GAME_PACKAGES + " SET name=? WHERE adId=? "
				 , new Object[] { item.m_sPackageName, item.m_iId });
	}

	public void myClose() {
		dbhelp.close();
	}

	/**
	 * Matches on the package name and reads only the first matching row. Returns null when no row
	 * matches.
	 */
	public PackageItem select(String sName) {
		PackageItem item = null;

		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();

		Cursor cursor = dbopen.rawQuery("SELECT * FROM " + ConstantsUtil.TABLE_GAME_PACKAGES + " WHERE name=?", new String[] { sName });

		if (cursor.moveToNext()) {
			item = new PackageItem();
			item.m_iId = cursor.getInt(cursor.getColumnIndex("adId"));
			item.m_sPackageName = cursor.getString(cursor.getColumnIndex("name"));
		}

		cursor.close();

		return item;
	}
	
	public List<PackageItem> getAll() {

		List<PackageItem> o = new ArrayList<PackageItem>();

		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();

		Cursor cursor = dbopen.rawQuery("SELECT * FROM " + ConstantsUtil.TABLE_GAME_PACKAGES, new String[] {});
		while (cursor.moveToNext()) {
			PackageItem ad = new PackageItem();
			ad.m_iId = cursor.getInt(cursor.getColumnIndex("adId"));
			ad.m_sPackageName = cursor.getString(cursor.getColumnIndex("name"));
			o.add(ad);
		}

		cursor.close();

		return o;
	}
	
	/**
	 * COUNT(*) always yields exactly one row, so moveToFirst succeeds and an empty table gives 0.
	 */
	public long getCount() {
		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
		
		Cursor cursor = dbopen.rawQuery("SELECT COUNT(*) FROM " + ConstantsUtil.TABLE_GAME_PACKAGES, null);
		cursor.moveToFirst();
		
		long count = cursor.getLong(0);
		cursor.close();

		return count;
	}
}
