/*
 * SQLite helper for a tile table with line, colomn, zoom, time and image blob columns. onCreate
 * issues the create statement. onUpgrade scans every row and adds one TileRecord per row to
 * pendingTiles.
 */
package com.sydedex.mapapi;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

final class TileTable extends DbTable implements BaseColumns {
    private ArrayList<TileRecord> pendingTiles = new ArrayList<TileRecord>();

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(String.format("create TABLE %s ( %s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s BLOB);", "tile", "_id", "line", "colomn", "zoom", "time", "image"));
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery(String.format("SELECT %s, %s, %s, %s FROM %s;", "_id", "line", "colomn", "zoom", "tile"), null);
        // On an empty table, moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TileRecord t = new TileRecord();
            cursor.getInt(0);
            cursor.getInt(1);
            cursor.getInt(2);
            cursor.getInt(3);
            this.pendingTiles.add(t);
            cursor.moveToNext();
        }
        cursor.close();
    }
}
