/*
 * Keeps an offscreen bitmap and a canvas bound to it, so layers can be painted onto one reusable
 * surface. resize must run before drawLayer or getBitmap, since both fields start null.
 */
package com.sydedex.mapapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;

final class BitmapCanvas {
    private Bitmap bitmap = null;
    private Canvas canvas = null;
    private Bitmap.Config config;

    public BitmapCanvas(Bitmap.Config bitmapConfig) {
        this.config = bitmapConfig;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final void resize(int width, int height) {
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
        this.bitmap = null;
        this.canvas = null;
        this.bitmap = Bitmap.createBitmap(width, height, this.config);
        this.canvas = new Canvas(this.bitmap);
    }

    public final void drawLayer(CanvasLayer layer) {
        // Flag 1 saves the matrix, and restore undoes any transform a layer sets, so it cannot
        // leak into the next layer.
        this.canvas.save(1);
        layer.draw(this.canvas);
        this.canvas.restore();
    }
}
