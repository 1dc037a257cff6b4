/*
 * Keeps values in a Hashtable keyed by K, each wrapped in a CacheEntry that records when it was
 * stored or, if refreshOnGet is set, when it was last read. Once the table reaches maxSize, put
 * evicts the oldest entries. evictExpired drops entries older than maxAgeMillis, starting from the
 * oldest. Both rely on sortEntries and TimestampComparator to order entries by timestamp, while
 * get, getTimestamp, remove and clear work directly on the table.
 */
package com.sydedex.mapapi;

import android.util.Log;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

final class ExpiringCache<K, V> {
    private long maxAgeMillis;
    private Hashtable<K, CacheEntry<V>> entries;
    private int maxSize;
    private int evictBatch;
    /**
     * Static, so the flag is shared by every cache instance; while it is set, put skips its whole
     * body, including storing the new entry.
     */
    private static boolean evicting;
    private boolean refreshOnGet;
    private byte[] lock;

    private ExpiringCache(long maxAgeMillis, boolean refreshOnGet) {
        lock = new byte[0];
        entries = new Hashtable<K, CacheEntry<V>>();
        this.maxAgeMillis = maxAgeMillis;
        // maxSize 120 and evictBatch 10 are fixed here; no shown method changes them.
        maxSize = 120;
        evictBatch = 10;
        this.refreshOnGet = refreshOnGet;
    }

    /**
     * The marker argument is not used; this public constructor only forwards to the private one.
     */
    public ExpiringCache(long maxAgeMillis, boolean refreshOnGet, byte marker) {
        this(maxAgeMillis, refreshOnGet);
    }


    // Entries sorted by timestamp, oldest first
    private static Map.Entry[] sortEntries(Hashtable hashtable) {
        Set set = hashtable.entrySet();
        Map.Entry[] a = new Map.Entry[set.size()];
        a = (Map.Entry[]) set.toArray(a);
        try {
            Arrays.sort(a, new TimestampComparator());
        } catch (Exception ex) {
            Log.e("Sydedex", "in the sort cach!");
        }
        return a;
    }

    public final V get(K key) {
        ExpiringCache.CacheEntry<V> entry;
        Object obj = null;
        entry = entries.get(key);
        if (entry != null) {
            if (refreshOnGet) {
                // Refreshing on read makes frequently read entries sort as newer, so eviction and
                // expiry reach them last.
                entry.timestamp = ContextUtil.currentTime();
            }
            obj = entry.value;
        }
        return (V) obj;
    }

    public final void evictExpired() {
        // Nothing is checked when the table holds fewer than two entries, so a single remaining
        // entry is never expired here.
        if (entries.size() >= 2) {
            long timeIn = ContextUtil.currentTime();
            Map.Entry[] entryArray = sortEntries(entries);
            for (int index = 0; index < entryArray.length; index++) {
                Map.Entry entry = entryArray[index];
                CacheEntry<V> cacheEntry = (CacheEntry<V>) entry.getValue();
                if (ContextUtil.isExpired(cacheEntry.timestamp, timeIn, maxAgeMillis)) {
                    entries.remove(entry.getKey());
                } else {
                    // Entries are sorted oldest first, so the first unexpired entry means every
                    // later one is newer and the scan can stop.
                    break;
                }
            }
        }
    }

    public final void put(K key, V value) {
        if (!evicting) {
            int count = entries.size();
            if (count >= maxSize) {
                synchronized (lock) {
                    evicting = true;
                    Map.Entry[] entryArray = sortEntries(entries);
                    // Removes enough entries to get back below the limit plus a batch. For
                    // example, 120 entries with maxSize 120 and evictBatch 10 removes the 10
                    // oldest, leaving 110 before the new entry is added.
                    int index = count - maxSize + evictBatch;
                    for (int i = 0; i < index; i++) {
                        entries.remove(entryArray[i].getKey());
                    }
                    evicting = false;
                }

            }
            CacheEntry<V> entry = new CacheEntry<V>();
            entry.value = value;
            entry.timestamp = ContextUtil.currentTime();
            entries.put(key, entry);
        }
    }

    public final long getTimestamp(K key) {
        CacheEntry<V> entry = entries.get(key);
        if (entry == null) {
            // A missing key reports timestamp 0.
            return 0;
        }
        return entry.timestamp;
    }

    public final void clear() {
        entries.clear();
    }

    public final void remove(K key) {
        entries.remove(key);
    }

    static final class CacheEntry<V> {
        public V value;
        public long timestamp;

        CacheEntry() {
        }
    }
}
