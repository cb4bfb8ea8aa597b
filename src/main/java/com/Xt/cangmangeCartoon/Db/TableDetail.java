/*
 * Reads and writes episode-detail rows in whichever table the caller names, as long as that table
 * has the detail_id, brief_id, before_id, next_id, title, update_time, zip_url, status, pictures
 * and record_update_time columns used here. One shared instance owns a single DbOpenHelper, and
 * every method asks that helper for a database on each call. Each row maps field by field to a
 * DetailItem. The picture list is stored as a serialized blob, and the two status flags are read
 * back as integers.
 */
package com.Xt.cangmangeCartoon.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.Model.PictureItem;
import com.Xt.cangmangeCartoon.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

// 详细表
public class TableDetail {

	/**
	 * Created on the first getInstance call and reused after that. The Context passed on that
	 * first call is the only one the helper ever receives.
	 */
	private static TableDetail m_Instance = null;
	private DbOpenHelper dbhelp;

	private TableDetail(Context context) {
		dbhelp = new DbOpenHelper(context);
	}

	/**
	 * Later calls ignore c and return the existing instance. The table a method works on is chosen
	 * by its sTableName argument, not by the instance.
	 */
	public static TableDetail getInstance(Context c) {
		if (m_Instance == null) {
			m_Instance = new TableDetail(c);
		}
		return m_Instance;
	}

	/**
	 * Inserts only when select finds no row with the same detail_id. An existing row is left as it
	 * is, so changed fields must go through update. The lookup and the insert run as two separate
	 * statements.
	 */
	public void save(String sTableName, DetailItem aItem) {
		// 先查询有没有
		DetailItem oTemp = select(sTableName, aItem.m_iDetailId);
		// 数据为空时，执行添加
		if (oTemp == null) {
			SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
			dbopen.execSQL(
					"INSERT INTO "
							+ sTableName
							+ "(detail_id, brief_id, before_id, next_id, title, update_time, zip_url, collection_status, download_status, pictures, record_update_time) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { aItem.m_iDetailId, aItem.m_iBriefId,
							aItem.m_sBeforeId, aItem.m_sNextId, aItem.m_sTitle,
							aItem.m_sUpdateTime, aItem.m_sZipUrl,
							aItem.m_bCollectionStatus, aItem.m_bDownloadStatus,
							CommonUtil.serializableObject(aItem.m_lPictures),
							aItem.m_sRecordUpdateTime});
		}

	}

	/**
	 * Removes the row with this detail_id. If no row matches, nothing changes.
	 */
	public void delete(String sTableName, int aDetailId) {
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
		dbopen.execSQL("DELETE FROM " + sTableName + " WHERE detail_id=?",
				new Object[] { aDetailId });
	}

	/**
	 * Removes every detail row that belongs to one brief, for example all rows sharing brief_id
	 * 12.
	 */
	public void DeleteByBriefId(String sTableName, int aBriefId) {
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
		dbopen.execSQL("DELETE FROM " + sTableName + " WHERE brief_id=?",
				new Object[] { aBriefId });
	}

	/**
	 * Overwrites every column except detail_id, which picks the row. If no row has that id,
	 * nothing is written; save is the only path that inserts.
	 */
	public void update(String sTableName, DetailItem aItem) {
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
		dbopen.execSQL(
				"UPDATE "
						+ sTableName
						+ " SET brief_id=?, before_id=?, next_id=?, title=?, update_time=?, zip_url=?, collection_status=?, download_status=?, pictures=?, record_update_time=? WHERE detail_id=? ",
				new Object[] { aItem.m_iBriefId, aItem.m_sBeforeId,
						aItem.m_sNextId, aItem.m_sTitle, aItem.m_sUpdateTime,
						aItem.m_sZipUrl, aItem.m_bCollectionStatus,
						aItem.m_bDownloadStatus,
						CommonUtil.serializableObject(aItem.m_lPictures),
						aItem.m_sRecordUpdateTime, aItem.m_iDetailId });
	}

	/**
	 * Closes the shared helper. Later calls on this instance ask the helper for a database again.
	 */
	public void myClose() {
		dbhelp.close();
	}

	/**
	 * Returns null when no row matches. save relies on that null to decide whether to insert.
	 */
	public DetailItem select(String sTableName, int aDetailId) {
		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
		Cursor cursor = dbopen.rawQuery("SELECT * FROM " + sTableName
				+ " WHERE detail_id=?",
				new String[] { aDetailId + ""});
		DetailItem oTemp = null;
		// Only the first matching row is read, so detail_id is treated as unique.
		if (cursor.moveToNext()) {
			oTemp = new DetailItem();
			oTemp.m_iDetailId = cursor.getInt(cursor
					.getColumnIndex("detail_id"));
			oTemp.m_iBriefId = cursor.getInt(cursor.getColumnIndex("brief_id"));
			oTemp.m_sBeforeId = cursor.getString(cursor
					.getColumnIndex("before_id"));
			oTemp.m_sNextId = cursor.getString(cursor
					.getColumnIndex("next_id"));
			oTemp.m_sTitle = cursor.getString(cursor.getColumnIndex("title"));
			oTemp.m_sUpdateTime = cursor.getString(cursor
					.getColumnIndex("update_time"));
			oTemp.m_sZipUrl = cursor.getString(cursor.getColumnIndex("zip_url"));
			
			int iStatus = cursor.getInt(cursor.getColumnIndex("collection_status"));
			// Any nonzero stored value reads as true, so 1 or 2 give true and 0 gives false.
			oTemp.m_bCollectionStatus = (iStatus == 0 ? false : true);
			
			iStatus = cursor.getInt(cursor.getColumnIndex("download_status"));
			oTemp.m_bDownloadStatus = (iStatus == 0 ? false : true);
			
			// This is the blob written by save() or update(): the serialized List<PictureItem>.
			byte[] data = cursor.getBlob(cursor.getColumnIndex("pictures"));
			oTemp.m_lPictures = (List<PictureItem>) CommonUtil.unSerializableObject(data);
			oTemp.m_sRecordUpdateTime = cursor.getString(cursor
					.getColumnIndex("record_update_time"));
		}

		cursor.close();
		return oTemp;
	}

	/**
	 * Uses the same column mapping as select, but for every row of one brief. Returns an empty
	 * list, never null, when none match.
	 */
	public List<DetailItem> SelectByBriefId(String sTableName, int aBriefId) {

		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
		Cursor cursor = dbopen.rawQuery("SELECT * FROM " + sTableName
				+ " WHERE brief_id=?",
				new String[] { aBriefId + ""});
		List<DetailItem> o = new ArrayList<DetailItem>();
		while (cursor.moveToNext()) {
			DetailItem oTemp = new DetailItem();
			oTemp.m_iDetailId = cursor.getInt(cursor.getColumnIndex("detail_id"));
			oTemp.m_iBriefId = cursor.getInt(cursor.getColumnIndex("brief_id"));
			oTemp.m_sBeforeId = cursor.getString(cursor.getColumnIndex("before_id"));
			oTemp.m_sNextId = cursor.getString(cursor.getColumnIndex("next_id"));
			oTemp.m_sTitle = cursor.getString(cursor.getColumnIndex("title"));
			oTemp.m_sUpdateTime = cursor.getString(cursor.getColumnIndex("update_time"));
			oTemp.m_sZipUrl = cursor.getString(cursor.getColumnIndex("zip_url"));
			oTemp.m_bCollectionStatus = (cursor.getInt(cursor.getColumnIndex("collection_status")) == 0 ? false : true);
			oTemp.m_bDownloadStatus = (cursor.getInt(cursor.getColumnIndex("download_status")) == 0 ? false : true);
			byte[] data = cursor.getBlob(cursor.getColumnIndex("pictures"));
			oTemp.m_lPictures = (List<PictureItem>) CommonUtil.unSerializableObject(data);
			oTemp.m_sRecordUpdateTime = cursor.getString(cursor
					.getColumnIndex("record_update_time"));
			o.add(oTemp);
		}
		cursor.close();
		return o;
	}
		

	/**
	 * Loads every row of the named table with the same mapping. Each row's picture blob is
	 * deserialized, so the work grows with the number of rows.
	 */
	public List<DetailItem> getAll(String sTableName) {
		List<DetailItem> o = new ArrayList<DetailItem>();
		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
		Cursor cursor = dbopen.rawQuery("SELECT * FROM " + sTableName,
				new String[0]);
		while (cursor.moveToNext()) {
			DetailItem oTemp = new DetailItem();
			oTemp.m_iDetailId = cursor.getInt(cursor
					.getColumnIndex("detail_id"));
			oTemp.m_iBriefId = cursor.getInt(cursor.getColumnIndex("brief_id"));
			oTemp.m_sNextId = cursor.getString(cursor
					.getColumnIndex("next_id"));
			oTemp.m_sBeforeId = cursor.getString(cursor
					.getColumnIndex("before_id"));
			oTemp.m_sTitle = cursor.getString(cursor.getColumnIndex("title"));
			oTemp.m_sUpdateTime = cursor.getString(cursor
					.getColumnIndex("update_time"));
			oTemp.m_sZipUrl = cursor.getString(cursor.getColumnIndex("zip_url"));
			
			int iStatus = cursor.getInt(cursor.getColumnIndex("collection_status"));
			oTemp.m_bCollectionStatus = (iStatus == 0 ? false : true);
			
			iStatus = cursor.getInt(cursor.getColumnIndex("download_status"));
			oTemp.m_bDownloadStatus =(iStatus == 0 ? false : true);
			
			byte[] data = cursor.getBlob(cursor.getColumnIndex("pictures"));
			oTemp.m_lPictures = (List<PictureItem>) CommonUtil.unSerializableObject(data);
			oTemp.m_sRecordUpdateTime = cursor.getString(cursor
					.getColumnIndex("record_update_time"));
			o.add(oTemp);
		}
		cursor.close();
		return o;
	}

	/**
	 * COUNT(*) always yields exactly one row, so moveToFirst succeeds and no matching rows gives
	 * 0.
	 */
	public long getCount(String sTableName, int aBreifId) {
		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
		Cursor cursor = dbopen.rawQuery(
				"SELECT COUNT(*) FROM " + sTableName + " WHERE brief_id=?",
				new String[] { aBreifId + "" });
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;
	}
	
	/**
	 * Counts all rows of the table whatever their brief_id.
	 */
	public long getCount(String sTableName) {
		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
		Cursor cursor = dbopen.rawQuery("SELECT COUNT(*) FROM " + sTableName,
				null);
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;
	}
}
