/*
 * Keeps one text value per brief_id in the coin table of the shared SQLite database opened through
 * DbOpenHelper. A single lazily created instance is reached through getNetInstance. save removes
 * any existing rows for the id before inserting, so select and IsExit see at most one row per id
 * written this way.
 */
package com.Xt.cangmangeCartoon.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.LogUtil;

public class BaseWaCoinTable {
    private DbOpenHelper dbhelp;
    private static BaseWaCoinTable m_Instance = null;

    private BaseWaCoinTable(Context context) {
        dbhelp = new DbOpenHelper(context);
    }

    /**
     * Returns the shared instance. The Context passed on the first call is the one its
     * DbOpenHelper keeps, and later arguments are ignored.
     */
    public static BaseWaCoinTable getNetInstance(Context c) {
        if (m_Instance == null)
            m_Instance = new BaseWaCoinTable(c);
        return m_Instance;
    }

    /**
     * Calling delete first replaces rather than adds: saving id 7 twice leaves one row holding the
     * second value.
     */
    public void save(String sBriefId, String Coin) {
        delete(sBriefId);

        SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
        String sSql = "INSERT INTO " + ConstantsUtil.TABLE_COIN
                + "(brief_id, name) values(?, ?)";

        dbopen.execSQL(sSql, new Object[]{sBriefId, Coin});
    }


    public void delete(String sBriefId) {
        LogUtil.Log("删除：sBriefId = " + sBriefId);
        SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
        String sSql = "DELETE FROM " + ConstantsUtil.TABLE_COIN
                + " WHERE brief_id=?";
        dbopen.execSQL(sSql, new Object[]{sBriefId});
    }


    public void myClose() {
        dbhelp.close();
    }

    public String select(String sBriefId) {
        SQLiteDatabase dbopen = dbhelp.getReadableDatabase();

        String sSql = "SELECT * FROM " + ConstantsUtil.TABLE_COIN
                + " WHERE brief_id=?";
        Cursor cursor = dbopen.rawQuery(sSql, new String[]{sBriefId});
        String sValue = "";
        // Only the first matching row is read, and an unknown id yields the empty string.
        if (cursor.moveToNext()) {
            sValue = cursor.getString(cursor.getColumnIndex("name"));
        }
        cursor.close();
        return sValue;
    }


    public boolean IsExit(String sBriefId) {
        SQLiteDatabase dbopen = dbhelp.getReadableDatabase();

        String sSql = "SELECT * FROM " + ConstantsUtil.TABLE_COIN
                + " WHERE brief_id=?";
        Cursor cursor = dbopen.rawQuery(sSql, new String[]{sBriefId});
        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

}
