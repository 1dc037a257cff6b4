/*
 * An overlay that draws nothing and always returns false from draw.
 */
package com.sydedex.mapapi;

import android.graphics.Canvas;

final class NullOverlay extends MapOverlay {
    public NullOverlay() {
    }

    @Override
    public final boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        return false;
    }
}
