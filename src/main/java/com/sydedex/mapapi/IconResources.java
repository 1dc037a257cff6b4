package com.sydedex.mapapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The package's icons, drawn in code: a pin marker, a compass dial and needle, and the zoom
 * buttons' plus and minus.
 */
final class IconResources {
    enum iconKeys {
        emarker, ecompassback, ecommpasspoint
    }

    static final Bitmap[] icons = {
            draw(24, 36, Color.RED, new float[]{12, 36, 0, 12, 12, 0, 24, 12}),
            draw(40, 40, Color.LTGRAY, new float[]{20, 0, 40, 20, 20, 40, 0, 20}),
            draw(40, 40, Color.RED, new float[]{20, 4, 24, 20, 20, 36, 16, 20})};
    static final Bitmap zoomInIcon = draw(40, 40, Color.DKGRAY, new float[]{17, 8, 23, 8, 23, 17, 32, 17, 32, 23, 23, 23,
            23, 32, 17, 32, 17, 23, 8, 23, 8, 17, 17, 17});
    static final Bitmap zoomOutIcon = draw(40, 40, Color.DKGRAY, new float[]{8, 17, 32, 17, 32, 23, 8, 23});

    /**
     * Fills the polygon given as x, y pairs on a transparent bitmap.
     */
    private static Bitmap draw(int width, int height, int color, float[] polygon) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Path path = new Path();
        path.moveTo(polygon[0], polygon[1]);
        for (int i = 2; i < polygon.length; i += 2) {
            path.lineTo(polygon[i], polygon[i + 1]);
        }
        path.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawPath(path, paint);
        return bitmap;
    }
}
