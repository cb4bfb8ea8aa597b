/*
 * Caches a list of TemplateItem objects as serialized blobs in the game cache table, one row each,
 * through one lazily created shared instance. save wipes the table and writes the given list in
 * order. getAll reads every row back, deserializes it and refills the list held by GameDataManager
 * in place instead of returning one.
 */
package com.Xt.cangmangeCartoon.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Xt.cangmangeCartoon.Ad.GameDataManager;
import com.Xt.cangmangeCartoon.Ad.Model.TemplateItem;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.LogUtil;

import java.util.List;

public class GameCacheTable {

    private DbOpenHelper dbhelp;
    private static GameCacheTable m_Instance = null;
    /**
     * Kept so that getAll can reach the GameDataManager instance for this Context.
     */
    private Context m_cContext = null;

    private GameCacheTable(Context context) {
        dbhelp = new DbOpenHelper(context);
        m_cContext = context;
    }

    public static GameCacheTable getNetInstance(Context c) {
        if (m_Instance == null)
            m_Instance = new GameCacheTable(c);
        return m_Instance;
    }

    public void save(List<TemplateItem> lTemplates) {
        // Clearing first makes the table mirror exactly the list passed in, so an empty list
        // leaves it empty.
        deleteAll();

        SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
        String sSql = "";
        byte[] aByte = null;
        for (int i = 0; i < lTemplates.size(); i++) {
            // CommonUtil.serializableObject turns each item into bytes, which are bound as the
            // blob parameter.
            aByte = CommonUtil.serializableObject(lTemplates.get(i));
            sSql = "INSERT INTO " + ConstantsUtil.TABLE_GAME_CACHE + "(cacheData) values(?)";
            dbopen.execSQL(sSql, new Object[]{aByte});
        }
        LogUtil.Log("添加 TABLE_GAME_CACHE 缓存，count：" + getCount());
    }

    public void deleteAll() {
        SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
        String sSql = "DELETE FROM " + ConstantsUtil.TABLE_GAME_CACHE;
        dbopen.execSQL(sSql, new Object[]{});

        LogUtil.Log("删除 TABLE_GAME_CACHE 缓存，count：" + getCount());
    }

    public void myClose() {
        dbhelp.close();
    }

    public void getAll() {
        LogUtil.Log("获取 TABLE_GAME_CACHE 缓存，count：" + getCount());

        List<TemplateItem> list = GameDataManager.getInstance(m_cContext).GetTemplateData();
        // The manager's list is cleared before reading, so callers holding a reference see it
        // refilled with the cached rows only.
        list.clear();

        SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
        String sSql = "SELECT * FROM " + ConstantsUtil.TABLE_GAME_CACHE;
        Cursor cursor = dbopen.rawQuery(sSql, new String[]{});

        byte[] bytes;
        while (cursor.moveToNext()) {
            bytes = cursor.getBlob(cursor.getColumnIndex("cacheData"));
            // Each blob is cast back to TemplateItem, so rows must have been written by save.
            TemplateItem ti = (TemplateItem) CommonUtil.unSerializableObject(bytes);
            list.add(ti);
            ti.Show();
        }
        cursor.close();
    }

    public long getCount() {
        SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
        String sSql = "SELECT COUNT(*) FROM " + ConstantsUtil.TABLE_GAME_CACHE;
        Cursor cursor = dbopen.rawQuery(sSql, null);
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        return count;
    }
}
