/*
 * Orders Map.Entry objects whose values are ExpiringCache.CacheEntry instances by ascending
 * timestamp, which gives ExpiringCache.sortEntries its oldest-first order; elements of any other
 * type fail the casts.
 */
package com.sydedex.mapapi;

import java.util.Comparator;
import java.util.Map;

final class TimestampComparator implements Comparator {
     @Override
     public final int compare(Object obj, Object obj1) {
         ExpiringCache.CacheEntry cacheentry = (ExpiringCache.CacheEntry) ((Map.Entry) obj).getValue();
         ExpiringCache.CacheEntry cacheentry1 = (ExpiringCache.CacheEntry) ((Map.Entry) obj1).getValue();
         return Long.valueOf(cacheentry.timestamp).compareTo(cacheentry1.timestamp);
     }
}
