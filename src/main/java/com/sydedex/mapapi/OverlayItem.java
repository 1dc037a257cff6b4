package com.sydedex.mapapi;

import android.graphics.drawable.Drawable;

/**
 * One marked point of an ItemizedOverlay; without its own marker the overlay's default is drawn.
 */
public class OverlayItem {
    private final MapPoint point;
    String label;
    String snippet;
    Drawable marker;

    public OverlayItem(MapPoint point, String title, String snippet) {
        this.point = point;
        this.label = title;
        this.snippet = snippet;
    }

    public MapPoint getPoint() {
        return point;
    }

    public Drawable getDrawable(int state) {
        return marker;
    }
}
