/*
 * Stores search history and push messages in one local SQLite database and can empty chosen
 * tables. getDbHelper lazily builds one shared helper. onCreate runs both table scripts when the
 * database is first created. clearTable deletes rows inside a transaction.
 */
package com.torlanex.mxy.huiwen.data.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.util.LogUtils;

public class DbHelper extends SQLiteOpenHelper{

    /**
     * Built once by getDbHelper, using double-checked locking under the class lock, with the
     * application context and version 1.
     */
    private static DbHelper dbHelper;

    private DbHelper(Context context, int version) {
        super(context, "dianwen.db", null, version);
    }

    private DbHelper(Context context,String name, int version,DatabaseErrorHandler errorHandler) {
        super(context, name, null, version,errorHandler);
    }

    private String Table_Search_History = "create table search_history (id integer primary key autoincrement,words VARCHAR(255));";
    private String Table_Push_Message ="create table push_message (id integer primary key autoincrement,messageId VARCHAR(255),title VARCHAR(255),message VARCHAR(255),msgType CHAR(10),linkType CHAR(10),objectId CHAR(64),isRead CHAR(4),time CHAR(20));";

    public static DbHelper getDbHelper(){
        if(dbHelper == null) {
            synchronized (DbHelper.class) {
                if(dbHelper == null){
                    dbHelper = new DbHelper(DianWenApplication.getContext(), 1);
                }
            }
        }
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(Table_Search_History);
        sqLiteDatabase.execSQL(Table_Push_Message);
        LogUtils.e("create sqlite table complete!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * With null or no names it does nothing and returns true. Otherwise every named table is
     * emptied in one transaction: clearTable("search_history", "push_message") runs two deletes
     * that commit together. An exception from any delete propagates, so the method only returns
     * true.
     */
    public boolean clearTable(String ... args){
        boolean result = true;
        if(args != null && args.length > 0) {
            final String delete = "delete from ";
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.beginTransaction();
                for(String table : args) {
                    db.execSQL(delete + table + ";");
                }
                db.setTransactionSuccessful();
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached; otherwise
                // earlier deletes roll back.
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }
}
