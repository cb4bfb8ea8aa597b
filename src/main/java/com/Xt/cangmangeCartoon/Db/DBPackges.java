/*
 * Stores GameItem records in a separate database file, packges.db, with its own single table, and
 * reads them back in descending id order. The shared instance from PackgeManger must have open
 * called before any query, since open creates the helper and the writable database that every data
 * method uses, and close releases it. Every column is text, so add turns star into a string and
 * getData parses id and star back with Integer.valueOf.
 */
package com.Xt.cangmangeCartoon.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.Xt.cangmangeCartoon.Model.GameItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DBPackges {
	
	private final Context mContext;
	private DatabaseHelper mDbHelper;
	/**
	 * Null until open runs, and every data method below uses it directly.
	 */
	private SQLiteDatabase mSqLiteDatabase;
	public static DBPackges db;
	private static final String DATABASE_NAME = "packges.db";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE_NAME = "packges";
	private static final String TAG = "DBHelper";
	
	public static final String KEY_NAME = "_name";
	public static final String KEY_CONTENT = "_content";
	public static final String KEY_ICON = "_icon";
	public static final String KEY_IMG= "_image";
	public static final String KEY_FILE= "_file";
	public static final String KEY_ID = "_id";
	public static final String KEY_PACKGE = "_packgename";
	public static final String KEY_SIZE = "_size";
	public static final String KEY_STAR = "_star";
	public static final String KEY_LANGUAGE = "_language";
	public static final String KEY_VERSION="_version";
	

	/**
	 * Private helper for packges.db: schema version 1, with every column declared text not null.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		private static final String DATABASE_CREATE = "create table packges ("
				+ KEY_ID + " text not null,"
				+ KEY_CONTENT + " text not null,"
				+ KEY_ICON + " text not null,"
				+ KEY_IMG + " text not null,"
				+ KEY_FILE + " text not null,"
				+ KEY_PACKGE + " text not null,"
				+ KEY_SIZE + " text not null,"
				+ KEY_STAR + " text not null,"
				+ KEY_LANGUAGE + " text not null,"
				+ KEY_VERSION + " text not null,"
				+ KEY_NAME+" text not null "				
				+")";

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		/**
		 * Any version change drops the table and recreates it empty, discarding stored rows.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS packges");
			onCreate(db);
		}
	}

	private DBPackges(Context ctx) {
		this.mContext = ctx;
	}
	 public static DBPackges PackgeManger(Context ctx)
	    {
	    	if(db==null)
	    	db = new DBPackges(ctx);
	    	return db;
	    }
	/**
	 * Builds a new helper on each call and returns this so calls can be chained, as in
	 * PackgeManger(ctx).open().getData().
	 */
	public DBPackges open() {
		mDbHelper = new DatabaseHelper(mContext);
		mSqLiteDatabase = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * KEY_PACKGE takes the item's name and KEY_NAME its title. Every column is not null, so a null
	 * field makes insert fail and return -1 instead of a row id.
	 */
	public long add(GameItem data) {
		ContentValues map = new ContentValues();
		map.put(KEY_ID, data.id);
		map.put(KEY_CONTENT, data.content);
		map.put(KEY_ICON,data.iconUrl);
		map.put(KEY_IMG,data.imageUrl1);
		map.put(KEY_FILE,data.fileUrl);
		map.put(KEY_PACKGE,data.name);
		map.put(KEY_SIZE,data.size);
		map.put(KEY_STAR,""+data.star);
		map.put(KEY_LANGUAGE,data.language);
		map.put(KEY_VERSION,data.version);
		map.put(KEY_NAME, data.title);
		return mSqLiteDatabase.insert(DATABASE_TABLE_NAME, null, map);
	}

	public ArrayList<GameItem> getData() {
		ArrayList<GameItem> data = new ArrayList<GameItem>();
		
		// The _id column is text, so ordering compares strings: in descending order "9" comes
		// before "10".
		Cursor cursor = mSqLiteDatabase.rawQuery(
				"select * from packges order by _id desc", null);
				

		while (cursor.moveToNext()) {
			GameItem temp = new GameItem();
			// Integer.valueOf throws NumberFormatException if a stored id or star is not a decimal
			// integer.
			temp.id = Integer.valueOf(cursor.getString(cursor.getColumnIndex(KEY_ID)));
			temp.title = cursor.getString(cursor.getColumnIndex(KEY_NAME));
			temp.content = cursor.getString(cursor.getColumnIndex(KEY_CONTENT));
			temp.iconUrl = cursor.getString(cursor.getColumnIndex(KEY_ICON));
			temp.imageUrl1 = cursor.getString(cursor.getColumnIndex(KEY_IMG));
			temp.fileUrl = cursor.getString(cursor.getColumnIndex(KEY_FILE));
			temp.name= cursor.getString(cursor.getColumnIndex(KEY_PACKGE));
			temp.size= cursor.getString(cursor.getColumnIndex(KEY_SIZE));
			temp.star= Integer.valueOf(cursor.getString(cursor.getColumnIndex(KEY_STAR)));
			temp.language= cursor.getString(cursor.getColumnIndex(KEY_LANGUAGE));
			temp.version= cursor.getString(cursor.getColumnIndex(KEY_VERSION));
			data.add(temp);
		}
		cursor.close();
		return data;
	}
	
	public boolean deleteInstall(String name)
	{
		
		// Matches on the package-name column, which add fills from GameItem.name, and returns true
		// when at least one row was removed.
		return mSqLiteDatabase.delete(DATABASE_TABLE_NAME, KEY_PACKGE+"=?", new String[]{String.valueOf(name)})>0;
	}
	
	
	/**
	 * Looks an item up by its content column and returns -2 for a null argument, -1 when nothing
	 * matches, or otherwise the first match's id read as a long.
	 */
	@Deprecated
	public long isExist(String url) {
		if (url == null)
			return -2;
		long rowid = -1;
		Cursor cursor = mSqLiteDatabase.query(DATABASE_TABLE_NAME, null,
				KEY_CONTENT
						+ " =?", new String[]{url}, null, null, null);
		if (cursor.moveToFirst()) {
			rowid = cursor.getLong(cursor.getColumnIndex(KEY_ID));
			cursor.close();
		}
		return rowid;
	}

	@Deprecated
	public String getTitleByUrl(String url) {
		String title = null;
		Cursor cursor = mSqLiteDatabase.query(DATABASE_TABLE_NAME, null,
				KEY_CONTENT
						+ " =?", new String[]{url}, null, null, null);
		if (cursor.moveToFirst()) {
			title = (cursor.getString(cursor.getColumnIndex(KEY_NAME)));
			cursor.close();
		}
		return title;
	}

	@Deprecated
	public int getIdByUrl(String url) {
		int id = 0;
		Cursor cursor = mSqLiteDatabase.query(DATABASE_TABLE_NAME, null,
				KEY_CONTENT
						+ " =?", new String[]{url}, null, null, null);
		if (cursor.moveToFirst()) {
			id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_ID)));
			cursor.close();
		}
		return id;
	}

	/**
	 * Finds the row with this id, then deletes by that row's content value, so every row sharing
	 * that content is removed, not only the one with the id.
	 */
	public boolean delete(long rowId) {

		String url = "";
		Cursor cursor = mSqLiteDatabase.query(DATABASE_TABLE_NAME, null,
				KEY_ID
						+ " =?", new String[]{rowId+""}, null, null, null);
		if (cursor.moveToFirst()) {
			url = (cursor.getString(cursor.getColumnIndex(KEY_CONTENT)));
			cursor.close();
		}
		return mSqLiteDatabase.delete(DATABASE_TABLE_NAME, KEY_CONTENT+"=?", new String[]{String.valueOf(url)})>0;
		
	}

	/**
	 * Deletes each key mapped to true and stops at the first delete that removes nothing,
	 * returning false in that case. Entries mapped to false are skipped.
	 */
	@Deprecated
	public boolean delete(HashMap<Integer, Boolean> mMap) {
		boolean boo = true;
		for (Map.Entry<Integer, Boolean> entry : mMap.entrySet()) {
			if (entry.getValue()) {
				boo = delete(entry.getKey());
			}
			if (!boo)
				break;
		}
		return boo;
	}

	/**
	 * Clears all rows but keeps the table.
	 */
	public void deleteall()
	{
		String DELETETABLE="DELETE FROM packges";
		mSqLiteDatabase.execSQL(DELETETABLE);
		
	}
}
