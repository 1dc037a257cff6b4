package com.sydedex.mapapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws the needle over the dial, turned against the heading so that it keeps pointing north.
 */
final class CompassRotator {
    private final Bitmap back;
    private final Bitmap needle;

    CompassRotator(Bitmap back, Bitmap needle) {
        this.back = back;
        this.needle = needle;
    }

    Bitmap rotate(float degrees) {
        Bitmap result = back.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.rotate(-degrees, result.getWidth() / 2F, result.getHeight() / 2F);
        canvas.drawBitmap(needle, (result.getWidth() - needle.getWidth()) / 2F, (result.getHeight() - needle.getHeight()) / 2F, null);
        return result;
    }
}
