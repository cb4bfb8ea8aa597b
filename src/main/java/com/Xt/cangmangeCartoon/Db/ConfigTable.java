/*
 * Stores name-to-channel string pairs in the config table of the DbOpenHelper database, through
 * one lazily created shared instance. save deletes rows with the same name before inserting,
 * keeping one row per name, while update changes the channel of existing rows only. select reads
 * one value, getAll returns every pair, and getCount counts rows.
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

public class ConfigTable {
    private DbOpenHelper dbhelp;
    private static ConfigTable m_Instance = null;

    private ConfigTable(Context context) {
        dbhelp = new DbOpenHelper(context);
    }

    /**
     * The first caller's Context builds the helper, and later calls return the same object
     * whatever Context they pass.
     */
    public static ConfigTable getNetInstance(Context c) {
        if (m_Instance == null)
            m_Instance = new ConfigTable(c);
        return m_Instance;
    }

    public void save(String sSelfName, String sChannelId) {
        delete(sSelfName);

        SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
        String sSql = "INSERT INTO " + ConstantsUtil.TABLE_CONFIG
                + "(name, channel) values(?, ?)";

        dbopen.execSQL(sSql, new Object[]{sSelfName, sChannelId});
        LogUtil.Log("添加：channel=" + sChannelId);
    }


    public void delete(String sSelfName) {
        LogUtil.Log("删除：sSelfName = " + sSelfName);
        SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
        String sSql = "DELETE FROM " + ConstantsUtil.TABLE_CONFIG
                + " WHERE name=?";
        dbopen.execSQL(sSql, new Object[]{sSelfName});
    }


    /**
     * Unlike save, this inserts nothing when no row has this name. The SQL parameters are ordered
     * channel first to match SET before WHERE.
     */
    public void update(String sSelfName, String sChannelId) {
        SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
        String sSql = "UPDATE " + ConstantsUtil.TABLE_CONFIG + " SET channel=? WHERE name=? ";
        dbopen.execSQL(sSql, new Object[]{sChannelId, sSelfName});
    }


    public void myClose() {
        dbhelp.close();
    }

    public String select(String sSelfName) {
        SQLiteDatabase dbopen = dbhelp.getReadableDatabase();

        String sSql = "SELECT * FROM " + ConstantsUtil.TABLE_CONFIG
                + " WHERE name=?";
        Cursor cursor = dbopen.rawQuery(sSql, new String[]{sSelfName});
        String sValue = "";
        // An absent name returns the empty string, and only the first row is read.
        if (cursor.moveToNext()) {
            sValue = cursor.getString(cursor.getColumnIndex("channel"));
        }
        cursor.close();
        return sValue;
    }


    /**
     * Each row becomes its own single-entry map, so the list keeps table order and would keep
     * duplicate names as separate entries. An empty table gives an empty list.
     */
    public List<Map<String, String>> getAll() {
        List<Map<String, String>> o = new ArrayList<>();
        SQLiteDatabase dbopen = dbhelp.getReadableDatabase();

        String sSql = "SELECT * FROM " + ConstantsUtil.TABLE_CONFIG;
        Cursor cursor = dbopen.rawQuery(sSql, new String[]{});

        while (cursor.moveToNext()) {
            Map<String, String> map = new HashMap<>();
            String sKey = cursor.getString(cursor.getColumnIndex("name"));
            String sValue = cursor.getString(cursor.getColumnIndex("channel"));
            map.put(sKey, sValue);
            o.add(map);
        }
        cursor.close();
        return o;
    }

    public long getCount() {
        SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
        String sSql = "SELECT COUNT(*) FROM " + ConstantsUtil.TABLE_CONFIG;
        Cursor cursor = dbopen.rawQuery(sSql, null);
        // COUNT(*) always returns exactly one row, so moving to the first row before reading
        // column 0 is enough.
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        return count;
    }


}
