/*
 * Keeps ad id and package name pairs in the packages SQLite table, through one lazily created
 * shared instance. save replaces by adId, update rewrites the name of an existing id, and select
 * finds a row by name. getAll and getCount read the whole table, closing each cursor before they
 * return.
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

public class PackagesTable {
	private static PackagesTable m_Instance = null;
	private DbOpenHelper dbhelp;
	
	private PackagesTable(Context context) {
		this.dbhelp = new DbOpenHelper(context);
	}
	
	/**
	 * The first caller's Context builds the only DbOpenHelper this class uses, and later Contexts
	 * are not used.
	 */
	public static PackagesTable getNetInstance(Context c) {
		if(m_Instance == null) {
			m_Instance = new PackagesTable(c);
		}

		return m_Instance;
	}

	public void save(PackageItem item) {
		// Deleting by adId before the insert means saving the same id again overwrites the stored
		// name instead of adding a row.
		this.delete(item.m_iId);
		
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();

		dbopen.execSQL("INSERT INTO " + ConstantsUtil.TABLE_PACKAGES + "(adId, name) values(?, ?)"
					, new Object[] { item.m_iId, item.m_sPackageName });
		LogUtil.Log("添加：adid=" + item.m_iId);
	}
	
	public void delete(Integer id) {
		LogUtil.Log("删除：adid=" + id);
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();

		dbopen.execSQL("DELETE FROM " + ConstantsUtil.TABLE_PACKAGES + " WHERE adId=?", new Object[] { id });
	}
	
	/**
	 * Only rows already carrying this adId are touched. An unknown id changes nothing.
	 */
	public void update(PackageItem item) {

		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();

		dbopen.execSQL(
				"UPDATE " + ConstantsUtil.TABLE_PACKAGES + " SET name=? WHERE adId=? "
				 , new Object[] { item.m_sPackageName, item.m_iId });
	}

	public void myClose() {
		dbhelp.close();
	}

	/**
	 * Returns the first row whose name equals sName, or null if there is none.
	 */
	public PackageItem select(String sName) {
		PackageItem item = null;

		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();

		Cursor cursor = dbopen.rawQuery("SELECT * FROM " + ConstantsUtil.TABLE_PACKAGES + " WHERE name=?", new String[] { sName });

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

		Cursor cursor = dbopen.rawQuery("SELECT * FROM " + ConstantsUtil.TABLE_PACKAGES, new String[] {});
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
	 * The aggregate query always produces one row, so an empty table reports 0.
	 */
	public long getCount() {
		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
		
		Cursor cursor = dbopen.rawQuery("SELECT COUNT(*) FROM " + ConstantsUtil.TABLE_PACKAGES, null);
		cursor.moveToFirst();
		
		long count = cursor.getLong(0);
		cursor.close();

		return count;
	}
}
