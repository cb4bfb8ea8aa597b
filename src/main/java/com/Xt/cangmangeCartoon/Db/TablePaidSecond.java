/*
 * Records brief ids the user has paid for and answers whether a given id is recorded. save inserts
 * without checking first, so saving one id twice adds two rows. select only tests whether at least
 * one row exists, so duplicates do not change its answer.
 */
package com.Xt.cangmangeCartoon.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Xt.cangmangeCartoon.util.ConstantsUtil;

//记录用户付费后的漫画id
public class TablePaidSecond {

	private static TablePaidSecond m_Instance = null;
	private DbOpenHelper dbhelp;

	private TablePaidSecond(Context context) {
		dbhelp = new DbOpenHelper(context);
	}

	public static TablePaidSecond getNetInstance(Context c) {
		if (m_Instance == null) {
			m_Instance = new TablePaidSecond(c);
		}
		return m_Instance;
	}
	
	public void save(String sBriefId){
		SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
		dbopen.execSQL("INSERT INTO " + ConstantsUtil.TABLE_PAID + "(brief_id) values(?)",
				new Object[] { sBriefId});
	}
	
	/**
	 * Returns true when any row has this brief_id, and false otherwise.
	 */
	public boolean select(String sBriefId){
		boolean result = true;
		SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
		Cursor cursor = dbopen.rawQuery("SELECT * FROM " +  ConstantsUtil.TABLE_PAID + " WHERE brief_id=?",
				new String[]{sBriefId});
		if(!cursor.moveToNext()){
			cursor.close();
			result = false;
		}
		return result;
	}
}
