package com.sydedex.mapapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * An icon fixed to the screen at its anchor, the top left corner.
 */
abstract class OverlayIcon extends MapOverlay {
    Bitmap icon;

    OverlayIcon(Bitmap icon) {
        this.icon = icon;
    }

    protected abstract Point getAnchor();

    Rect getBounds() {
        Point anchor = getAnchor();
        return new Rect(anchor.x, anchor.y, anchor.x + icon.getWidth(), anchor.y + icon.getHeight());
    }

    @Override
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        if (!shadow && icon != null) {
            Point anchor = getAnchor();
            canvas.drawBitmap(icon, anchor.x, anchor.y, null);
        }
        return false;
    }
}
