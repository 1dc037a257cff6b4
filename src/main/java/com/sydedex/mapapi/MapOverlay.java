package com.sydedex.mapapi;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * A layer drawn over the tiles of a MapView; every hook does nothing unless overridden.
 */
public abstract class MapOverlay {
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /**
     * Returns true to be drawn again.
     */
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        draw(canvas, mapView, shadow);
        return false;
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event, MapView mapView) {
        return false;
    }

    public boolean onLongPress(MotionEvent event, MapView mapView) {
        return false;
    }

    public boolean onTapped(MapPoint point, MapView mapView) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return false;
    }

    protected static void drawDrawable(Canvas canvas, Drawable drawable, int x, int y) {
        drawDrawable(canvas, drawable, x, y, false);
    }

    /**
     * Draws the drawable with its bounds relative to (x, y); a shadow is a dark copy sheared
     * to the right and flattened.
     */
    protected static void drawDrawable(Canvas canvas, Drawable drawable, int x, int y, boolean shadow) {
        canvas.save();
        canvas.translate(x, y);
        if (shadow) {
            canvas.skew(-0.9F, 0.0F);
            canvas.scale(1.0F, 0.5F);
            drawable.setColorFilter(0x7f000000, PorterDuff.Mode.SRC_IN);
        }
        drawable.draw(canvas);
        if (shadow) {
            drawable.clearColorFilter();
        }
        canvas.restore();
    }
}
