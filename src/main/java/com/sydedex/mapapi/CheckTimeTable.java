/*
 * Records in a single-column SQLite table when a check last ran, and keeps the latest value in
 * memory for isExpired. onCreate builds the table and stores the current time. onUpgrade reloads
 * the newest time, ordered by descending id.
 */
package com.sydedex.mapapi;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

final class CheckTimeTable extends DbTable implements BaseColumns {
    private int lastCheckTime = 0;

    @Override
    public final void onCreate(SQLiteDatabase db) {
        String.format("delete from %s;", "checker");
        db.execSQL(String.format("create TABLE %s ( %s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER);", "checker", "_id", "checktime"));
        saveCheckTime(db);
    }

    public final boolean isExpired() {
        // Times are whole seconds, so this is true once at least two seconds have passed since the
        // last saved check.
        return (MessageQueryHelper.nowSeconds() - this.lastCheckTime) > 1;
    }

    public final void saveCheckTime(SQLiteDatabase db) {
        this.lastCheckTime = MessageQueryHelper.nowSeconds();
        db.execSQL(String.format("insert into %s (%s) VALUES(%d);", "checker", "checktime", Integer.valueOf(this.lastCheckTime)));
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db) {
        Cursor query = db.rawQuery(String.format("select %s from %s order by %s desc;", "checktime", "checker", "_id"), null);
        query.moveToFirst();
        this.lastCheckTime = query.getInt(0);
        query.close();
    }
}
