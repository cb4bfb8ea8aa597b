/*
 * Caches joke items in the joke-list SQLite table through one shared instance, keyed for
 * replacement by uuid. save flattens each item's image URL list into a single ';'-separated text
 * column. getAll splits that column back into a list and parses the numeric fields from their
 * stored text. deleteAll clears the table, getCount reports its size, and myClose closes the
 * helper these calls share.
 */
package com.Xt.cangmangeCartoon.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Xt.cangmangeCartoon.Model.Joke.JokeItem;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class JokeTable {
    private static JokeTable m_Instance = null;
    private DbOpenHelper dbhelp;

    private JokeTable(Context context) {
        this.dbhelp = new DbOpenHelper(context);
    }

    public static JokeTable getNetInstance(Context c) {
        if (m_Instance == null) {
            m_Instance = new JokeTable(c);
        }
        return m_Instance;
    }

    public void save(JokeItem item) {
        // Removing any row with the same uuid first means a re-saved joke replaces the old row
        // instead of adding a second one.
        this.delete(item.uuid);
        String urlStr = "";
        // Appends ';' after every URL: [a, b] becomes "a;b;", and an empty list leaves the empty
        // string.
        for(String url_child : item.imgurl) {
           urlStr += url_child + ";";
        }
        if(!urlStr.equals("")) {
            urlStr.substring(0 , urlStr.length()-1);
        }
        SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
        // The nine named columns and the nine values in the Object array must stay in the same
        // order, because placeholders bind by position.
        dbopen.execSQL("INSERT INTO " + ConstantsUtil.TABLE_JOKE_LIST
                + "(joke_id, uuid,content,email,nick_name,goodcount,badcount,commentcount,url) values(?, ?,?,?,?,?,?,?,?)"
                , new Object[]{item.id,item.uuid,item.content,item.email, item.nickname ,item.goodcount ,item.badcount ,item.commentcount, urlStr });
    }

    public void delete(String uuid) {
        SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
        dbopen.execSQL("DELETE FROM " + ConstantsUtil.TABLE_JOKE_LIST + " WHERE uuid=?", new Object[]{uuid});
    }

    public void deleteAll(){
        SQLiteDatabase dbopen = dbhelp.getWritableDatabase();
        dbopen.execSQL("DELETE FROM " + ConstantsUtil.TABLE_JOKE_LIST, new Object[]{});
    }

    public void myClose() {
        dbhelp.close();
    }

    public ArrayList<JokeItem> getAll() {

        ArrayList<JokeItem> data = new ArrayList<JokeItem>();

        SQLiteDatabase dbopen = dbhelp.getReadableDatabase();

        Cursor cursor = dbopen.rawQuery("SELECT * FROM " + ConstantsUtil.TABLE_JOKE_LIST, new String[] {});
        while (cursor.moveToNext()) {
            JokeItem item = new JokeItem();
            // The id and the three counts are read as text and parsed. These columns must hold
            // numeric strings, or Integer.valueOf throws.
            item.id = Integer.valueOf(cursor.getString(cursor.getColumnIndex("joke_id")));
            item.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            item.content = cursor.getString(cursor.getColumnIndex("content"));
            item.email = cursor.getString(cursor.getColumnIndex("email"));
            item.nickname = cursor.getString(cursor.getColumnIndex("nick_name"));
            item.goodcount = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodcount")));
            item.badcount = Integer.valueOf(cursor.getString(cursor.getColumnIndex("badcount")));
            item.commentcount = Integer.valueOf(cursor.getString(cursor.getColumnIndex("commentcount")));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            ArrayList<String> imgUrl = new ArrayList<String>();
            // StringTokenizer treats ';' only as a delimiter and returns no empty tokens. The
            // trailing ';' written by save, or an empty column, therefore adds no blank URL:
            // "a;b;" gives [a, b].
            StringTokenizer str = new StringTokenizer(url, ";", false);
            while (str.hasMoreElements()) {
                imgUrl.add(str.nextToken());
            }
            item.imgurl = imgUrl;
            data.add(item);
        }

        cursor.close();

        return data;
    }

    public long getCount() {
        SQLiteDatabase dbopen = dbhelp.getReadableDatabase();

        // COUNT(*) returns one row even for an empty table, so reading column 0 after moveToFirst
        // gives 0 rather than failing.
        Cursor cursor = dbopen.rawQuery("SELECT COUNT(*) FROM " + ConstantsUtil.TABLE_JOKE_LIST, null);
        cursor.moveToFirst();

        long count = cursor.getLong(0);
        cursor.close();

        return count;
    }
}
