/*
 * Records price, coin amount and time entries in the coin-detail SQLite table, through one shared
 * instance. save appends a row on each call, and getAll reads every row back into a new list.
 */
package com.Xt.cangmangeCartoon.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Xt.cangmangeCartoon.Model.CoinDetialItem;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;

import java.util.ArrayList;

public class TableCoinDetial {
    private static TableCoinDetial m_Instance = null;
    private DbOpenHelper dbhelp;
    private TableCoinDetial(Context context) {
        this.dbhelp = new DbOpenHelper(context);
    }

    /**
     * Builds the instance once, from the first Context passed in.
     */
    public static TableCoinDetial getNetInstance(Context c) {
        if (m_Instance == null) {
            m_Instance = new TableCoinDetial(c);
        }
        return m_Instance;
    }
    /**
     * Appends without checking for an existing row, so saving the same item twice stores two rows.
     * The item's num field is written to the coin column.
     */
    public void save(CoinDetialItem item) {
        SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
        dbopen.execSQL("INSERT INTO " + ConstantsUtil.TABLE_COIN_DETAIL + "(price, coin,time) values(?, ?,?)"
                , new Object[] { item.price, item.num, item.time });
    }

    public ArrayList<CoinDetialItem> getAll() {
        ArrayList<CoinDetialItem> o = new ArrayList<CoinDetialItem>();
        SQLiteDatabase dbopen = dbhelp.getReadableDatabase();
        Cursor cursor = dbopen.rawQuery("SELECT * FROM " + ConstantsUtil.TABLE_COIN_DETAIL, new String[] {});
        // Each row becomes a new item, with price, num and time read as strings. num is filled
        // from the coin column, mirroring save.
        while (cursor.moveToNext()) {
            CoinDetialItem ad = new CoinDetialItem();
            ad.price= cursor.getString(cursor.getColumnIndex("price"));
            ad.num = cursor.getString(cursor.getColumnIndex("coin"));
            ad.time = cursor.getString(cursor.getColumnIndex("time"));
            o.add(ad);
        }
        cursor.close();
        return o;
    }
}
