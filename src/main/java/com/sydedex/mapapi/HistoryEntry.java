/*
 * A timestamped text entry. It serialises to one line of time, separator and text, and parseAll
 * rebuilds a list from a stream of such lines. New entries take the current time in seconds.
 */
package com.sydedex.mapapi;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;

final class HistoryEntry implements Serializable{
    String text;
    int time;

    public HistoryEntry(String text) {
        this(text, TimeUtil.nowSeconds());
    }

    private HistoryEntry(String text, int timestamp) {
        this.text = text;
        this.time = timestamp;
    }

    public static ArrayList<HistoryEntry> parseAll(InputStream stream) {
        ArrayList<HistoryEntry> historyEntries = new ArrayList<HistoryEntry>();
        try {
            InputStreamReader sreader = new InputStreamReader(stream);
            // All the text that is parsed comes from a single read of at most 9216 characters.
            // Empty lines are skipped.
            char[] buffer = new char[9216];
            int numRead = sreader.read(buffer);
            String[] lines = new StringBuilder().append(buffer, 0, numRead).toString().split("\n");
            for (String line : lines) {
                if (line.length() > 0) {
                    String parts = line;
                    String[] fields = parts.split("--XXXDXXX--");
                    // Field 0 is the integer time and field 1 is the text, in the order toString
                    // writes them. A malformed line throws, and the catch returns the entries
                    // parsed so far.
                    historyEntries.add(new HistoryEntry(fields[1], Integer.parseInt(fields[0])));
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return historyEntries;
    }

    @Override
    public final String toString() {
        return String.format("%d%s%s", Integer.valueOf(this.time), "--XXXDXXX--", this.text);
    }
}
