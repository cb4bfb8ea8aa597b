/*
 * Reads and writes brief records in whichever table the caller names, through one shared instance.
 * Each method concatenates the table name into its SQL, so every such table needs the brief_id,
 * title, content, logo, time, popular and search columns. save inserts only when select finds no
 * row with that brief_id, and leaves existing rows untouched. Callers change a stored record with
 * update instead. All values other than the table name are bound as parameters.
 */
package com.Xt.cangmangeCartoon.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Xt.cangmangeCartoon.Model.BriefItem;

import java.util.ArrayList;
import java.util.List;

public class TableBrief {
	private static TableBrief m_Instance = null;
	private DbOpenHelper dbhelp;

	private TableBrief(Context context) {
		this.dbhelp = new DbOpenHelper(context);
	}

	/**
	 * Creates the instance on first call. Only the Context given then is used to build the
	 * DbOpenHelper.
	 */
	public static TableBrief getInstance(Context c) {
		if (m_Instance == null) {
			m_Instance = new TableBrief(c);
		}

		return m_Instance;
	}

	public void save(String sTableName, BriefItem aItem) {
		// Checking first makes a second save with the same brief_id a no-op, even when its title
		// or content differ.
		BriefItem existItem = this.select(sTableName, aItem.m_iBriefId);

		if (existItem == null) {

			SQLiteDatabase dbopen = dbhelp.getWritableDatabase();

			dbopen.execSQL("INSERT INTO " + sTableName
							+ "(brief_id, title, content, logo_name, logo_url, update_time, record_update_time,popular,search) values(?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { aItem.m_iBriefId, aItem.m_sTitle,
							aItem.m_sContent, aItem.m_sLogoName, aItem.m_sLogoUrl,
							aItem.m_sUpdateTime, aItem.m_sRecordUpdateTime,aItem.m_sPopular,aItem.m_sSearch });
		}
	}

	public void delete(String sTableName, int aBriefId) {
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();

		dbopen.execSQL("DELETE FROM " + sTableName + " WHERE brief_id=?",
				new Object[] { aBriefId });
	}

	/**
	 * Rewrites every column except brief_id, which picks the row. The id sits last in the array to
	 * match the final placeholder.
	 */
	public void update(String sTableName, BriefItem aItem) {

		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();

		dbopen.execSQL(
				"UPDATE "
						+ sTableName
						+ " SET title=?, content=?, logo_name=?, logo_url=?,update_time=?, record_update_time=?, popular=?, search=? WHERE brief_id=? ",
				new Object[] { aItem.m_sTitle, aItem.m_sContent,
						aItem.m_sLogoName, aItem.m_sLogoUrl, aItem.m_sUpdateTime,
						aItem.m_sRecordUpdateTime ,aItem.m_sPopular,aItem.m_sSearch,aItem.m_iBriefId});
	}

	public void myClose() {
		dbhelp.close();
	}

	public BriefItem select(String sTableName, int aBriefId) {
		BriefItem item = null;

		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();

		// rawQuery takes only String arguments, so the int id is turned into text: 42 is passed as
		// "42".
		Cursor cursor = dbopen.rawQuery("SELECT * FROM " + sTableName
						+ " WHERE brief_id=?",
				new String[] { aBriefId + "" });

		// Only the first matching row is read. A null result means no row has this brief_id.
		if (cursor.moveToNext()) {
			item = new BriefItem();
			item.m_iBriefId = cursor.getInt(cursor
					.getColumnIndex("brief_id"));
			item.m_sTitle = cursor.getString(cursor.getColumnIndex("title"));
			item.m_sContent = cursor.getString(cursor.getColumnIndex("content"));
			item.m_sLogoName = cursor.getString(cursor
					.getColumnIndex("logo_name"));
			item.m_sLogoUrl = cursor.getString(cursor.getColumnIndex("logo_url"));
			item.m_sUpdateTime = cursor.getString(cursor.getColumnIndex("update_time"));
			item.m_sRecordUpdateTime = cursor.getString(cursor.getColumnIndex("record_update_time"));
			item.m_sPopular = cursor.getString(cursor.getColumnIndex("popular"));
			item.m_sSearch = cursor.getString(cursor.getColumnIndex("search"));
		}

		cursor.close();

		return item;
	}

	public List<BriefItem> getAll(String sTableName) {

		List<BriefItem> o = new ArrayList<BriefItem>();

		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();

		// The query has no ORDER BY, so the list follows whatever row order SQLite returns.
		Cursor cursor = dbopen.rawQuery("SELECT * FROM " + sTableName,
				new String[] {});

		while (cursor.moveToNext()) {
			BriefItem item = new BriefItem();
			item.m_iBriefId = cursor.getInt(cursor
					.getColumnIndex("brief_id"));
			item.m_sTitle = cursor.getString(cursor.getColumnIndex("title"));
			item.m_sContent = cursor.getString(cursor.getColumnIndex("content"));
			item.m_sLogoName = cursor.getString(cursor
					.getColumnIndex("logo_name"));
			item.m_sLogoUrl = cursor.getString(cursor.getColumnIndex("logo_url"));
			item.m_sUpdateTime = cursor.getString(cursor.getColumnIndex("update_time"));
			item.m_sRecordUpdateTime = cursor.getString(cursor.getColumnIndex("record_update_time"));
			item.m_sPopular = cursor.getString(cursor.getColumnIndex("popular"));
			item.m_sSearch = cursor.getString(cursor.getColumnIndex("search"));
			o.add(item);
		}

		cursor.close();

		return o;
	}

	public long getCount(String sTableName) {
		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();

		// COUNT(*) yields a single row even for an empty table, so the result is 0 rather than an
		// error.
		Cursor cursor = dbopen.rawQuery("SELECT COUNT(*) FROM " + sTableName,
				null);
		cursor.moveToFirst();

		long count = cursor.getLong(0);

		cursor.close();

		return count;
	}
}
