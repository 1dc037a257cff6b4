/*
 * ensureTable tries onUpgrade on the existing table. If that throws, it creates the table with
 * onCreate and runs onUpgrade again.
 */
package com.sydedex.mapapi;

import android.database.sqlite.SQLiteDatabase;

abstract class DbTable {
    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db);

    public final void ensureTable(SQLiteDatabase database) {
        try {
            onUpgrade(database);
        } catch (Exception e) {
            onCreate(database);
            onUpgrade(database);
        }
    }
}
