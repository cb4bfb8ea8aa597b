/*
 * Defines the schema of the app's main SQLite database, whose name and version come from
 * ConstantsUtil. Table classes such as BaseWaCoinTable, ConfigTable and GameCacheTable each create
 * one of these helpers and query tables made here. onCreate creates sixteen tables when the file
 * is first made, and onUpgrade drops the same sixteen and then calls onCreate, so any version
 * change rebuilds the schema empty.
 */
package com.Xt.cangmangeCartoon.Db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.Xt.cangmangeCartoon.util.ConstantsUtil;

public class DbOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASENAME = ConstantsUtil.DATABASE_NAME;
    /**
     * Raising ConstantsUtil.DATABASE_VERSION is what makes SQLiteOpenHelper call onUpgrade on an
     * existing database file.
     */
    private static final int DATABASVERSION = ConstantsUtil.DATABASE_VERSION;

    private String TAG = "DbOpenHelper";

    public DbOpenHelper(Context context) {
        super(context, DATABASENAME, null, DATABASVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Each layout is reused for both the collection and the history table, so a change
            // here alters both tables of the pair.
            String sBriefSql = "(brief_id INTEGER PRIMARY KEY, title text not null, content text not null, logo_name text not null,logo_url text not null, update_time text not null, record_update_time  text, popular text,search text)";
            String sDetailSql = "(detail_id INTEGER, brief_id INTEGER, before_id text, next_id text, title text not null, update_time text not null, zip_url text not null, collection_status INTEGER, download_status INTEGER, pictures blob, record_update_time  text)";

            db.execSQL("CREATE TABLE " + ConstantsUtil.TABLE_COLLECTION_BRIEF + sBriefSql);
            db.execSQL("CREATE TABLE " + ConstantsUtil.TABLE_COLLECTION_DETAIL + sDetailSql);
            db.execSQL("CREATE TABLE " + ConstantsUtil.TABLE_HISTORY_BRIEF + sBriefSql);
            db.execSQL("CREATE TABLE " + ConstantsUtil.TABLE_HISTORY_DETAIL + sDetailSql);
            // The packages and game packages tables share the id, adId, name layout, and config
            // matches the name and channel columns ConfigTable reads and writes.
            db.execSQL("CREATE TABLE " + ConstantsUtil.TABLE_PACKAGES + "(id INTEGER PRIMARY KEY AUTOINCREMENT, adId INTEGER, name text not null)");
            db.execSQL("CREATE TABLE " + ConstantsUtil.TABLE_CONFIG + "(id INTEGER PRIMARY KEY AUTOINCREMENT, name text not null, channel text not null)");
            // cacheData holds the serialized bytes that GameCacheTable writes, one row per cached
            // item.
            db.execSQL("CREATE TABLE " + ConstantsUtil.TABLE_GAME_CACHE + "(id INTEGER PRIMARY KEY AUTOINCREMENT, cacheData BLOB)");
            db.execSQL("CREATE TABLE " + ConstantsUtil.TABLE_GAME_PACKAGES + "(id INTEGER PRIMARY KEY AUTOINCREMENT, adId INTEGER, name text not null)");
            db.execSQL("CREATE TABLE " + ConstantsUtil.TABLE_WEIGHT_RECOMMEND + "(id INTEGER PRIMARY KEY AUTOINCREMENT, recommend_id text not null, episode_number text not null)");
            db.execSQL("CREATE TABLE " + ConstantsUtil.TABLE_WEIGHT_PUSH + "(id INTEGER PRIMARY KEY AUTOINCREMENT, recommend_id text not null, episode_number text not null)");
            db.execSQL("CREATE TABLE " + ConstantsUtil.TABLE_DOWNLOAD_LIST + "(id INTEGER PRIMARY KEY AUTOINCREMENT, download_id INTEGER)");
            db.execSQL("CREATE TABLE " + ConstantsUtil.TABLE_DOWNLOAD_WAITLIST + "(id INTEGER PRIMARY KEY AUTOINCREMENT, name text not null, url text not null)");
            db.execSQL("CREATE TABLE " + ConstantsUtil.TABLE_JOKE_LIST + "(id INTEGER PRIMARY KEY AUTOINCREMENT,  joke_id INTEGER,uuid text not null,content text not null,email text not null,nick_name text not null,goodcount INTEGER,badcount INTEGER,commentcount INTEGER, url text not null)");
            db.execSQL("CREATE TABLE " + ConstantsUtil.TABLE_PAID + "(id INTEGER PRIMARY KEY AUTOINCREMENT, brief_id text not null)");
            // The brief_id and name columns here are the ones BaseWaCoinTable inserts and filters
            // on.
            db.execSQL("CREATE TABLE " + ConstantsUtil.TABLE_COIN + "(id INTEGER PRIMARY KEY AUTOINCREMENT, brief_id text not null, name text not null)");
            db.execSQL("CREATE TABLE " + ConstantsUtil.TABLE_COIN_DETAIL + "(id INTEGER PRIMARY KEY AUTOINCREMENT, price text not null, coin text not null, time text not null)");
        } catch (SQLException e) {
            // Reached if any CREATE statement fails. The tables after it are not created, and the
            // database is closed.
            db.close();
        }
    }

    /**
     * The DROP list must name every table that onCreate creates, or the CREATE TABLE for a
     * surviving table would fail when onCreate runs again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "更新数据库:" + DATABASENAME + "，旧版：" + oldVersion
                + "，更新到：" + newVersion);
        try {
            db.execSQL("DROP TABLE IF EXISTS " + ConstantsUtil.TABLE_COLLECTION_BRIEF);
            db.execSQL("DROP TABLE IF EXISTS " + ConstantsUtil.TABLE_COLLECTION_DETAIL);
            db.execSQL("DROP TABLE IF EXISTS " + ConstantsUtil.TABLE_HISTORY_BRIEF);
            db.execSQL("DROP TABLE IF EXISTS " + ConstantsUtil.TABLE_HISTORY_DETAIL);
            db.execSQL("DROP TABLE IF EXISTS " + ConstantsUtil.TABLE_PACKAGES);
            db.execSQL("DROP TABLE IF EXISTS " + ConstantsUtil.TABLE_CONFIG);
            db.execSQL("DROP TABLE IF EXISTS " + ConstantsUtil.TABLE_GAME_CACHE);
            db.execSQL("DROP TABLE IF EXISTS " + ConstantsUtil.TABLE_GAME_PACKAGES);
            db.execSQL("DROP TABLE IF EXISTS " + ConstantsUtil.TABLE_WEIGHT_RECOMMEND);
            db.execSQL("DROP TABLE IF EXISTS " + ConstantsUtil.TABLE_WEIGHT_PUSH);
            db.execSQL("DROP TABLE IF EXISTS " + ConstantsUtil.TABLE_DOWNLOAD_LIST);
            db.execSQL("DROP TABLE IF EXISTS " + ConstantsUtil.TABLE_DOWNLOAD_WAITLIST);
            db.execSQL("DROP TABLE IF EXISTS " + ConstantsUtil.TABLE_JOKE_LIST);
            db.execSQL("DROP TABLE IF EXISTS " + ConstantsUtil.TABLE_PAID);
            db.execSQL("DROP TABLE IF EXISTS " + ConstantsUtil.TABLE_COIN);
            db.execSQL("DROP TABLE IF EXISTS " + ConstantsUtil.TABLE_COIN_DETAIL);
        } catch (SQLException e) {
            db.close();
        }

        // Recreates every table from scratch, and nothing from the old version is carried over.
        onCreate(db);
    }

}
