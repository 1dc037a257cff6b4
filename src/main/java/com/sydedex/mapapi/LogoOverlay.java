/*
 * Places a bitmap icon 10 pixels from the left edge, with its bottom 10 pixels above the bottom of
 * the screen.
 */
package com.sydedex.mapapi;

import android.graphics.Bitmap;
import android.graphics.Point;

final class LogoOverlay extends OverlayIcon {
    public LogoOverlay(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    protected final Point getAnchor() {
        return new Point(10, ContactStore.screenHeight() - this.icon.getHeight() - 10);
    }
}
