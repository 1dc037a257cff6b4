package com.sydedex.mapapi;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

final class ContextUtil {
    static int toE6(double degrees) {
        return (int) Math.round(degrees * 1E6);
    }

    static double fromE6(int e6) {
        return e6 / 1E6;
    }

    static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Seconds, the unit of the caches' ages.
     */
    static long currentTime() {
        return System.currentTimeMillis() / 1000;
    }

    static long now() {
        return currentTime();
    }

    static boolean isExpired(long timestamp, long now, long maxAge) {
        return now - timestamp > maxAge;
    }

    static boolean isInside(Rect rect, Point point) {
        return rect.contains(point.x, point.y);
    }
}
