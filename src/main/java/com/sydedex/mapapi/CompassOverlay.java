/*
 * Shows a compass sprite that CompassRotator builds from two icon images, and rebuilds it only
 * when the bearing changes noticeably.
 */
package com.sydedex.mapapi;

import android.graphics.Point;

final class CompassOverlay extends OverlayIcon {
    private CompassRotator compassImage = new CompassRotator(IconResources.icons[IconResources.iconKeys.ecompassback.ordinal()], IconResources.icons[IconResources.iconKeys.ecommpasspoint.ordinal()]);
    private float bearing = 0.0f;

    public CompassOverlay() {
        super(null);
        refreshSprite();
    }

    private void refreshSprite() {
        this.icon = this.compassImage.rotate(this.bearing);
    }

    @Override
    protected final Point getAnchor() {
        return new Point(15, 45);
    }

    /**
     * Returns true when the sprite was rebuilt. From 10 to 12 degrees nothing changes and false is
     * returned; from 10 to 14 the bearing becomes 14 and the sprite is redrawn.
     */
    public final boolean updateBearing(float f) {
        boolean z;
        // only redraw for changes larger than 3 degrees
        if (Math.abs(f - this.bearing) > 3.0f) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            this.bearing = f;
            refreshSprite();
        }
        return z;
    }
}
