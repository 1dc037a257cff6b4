package com.sydedex.mapapi;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Appends visited links to History.dat, one HistoryEntry a line.
 */
final class HistoryStore {
    private final Context context;

    HistoryStore(Context context) {
        this.context = context;
    }

    void add(HistoryEntry entry) {
        try {
            FileOutputStream out = context.openFileOutput("History.dat", Context.MODE_APPEND);
            try {
                out.write((entry + "\n").getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
