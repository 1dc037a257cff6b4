/*
 * Represents one 128-pixel map tile identified by a TileKey. Its bitmap starts as a shared
 * placeholder and is replaced when image bytes decode successfully. tilesCovering computes the
 * keys needed to fill a viewport, ordered from the center outward. draw and drawBorder place a
 * tile on screen by converting its key to zoom-18 pixels and passing those through the map's
 * Projection. The dash paint and placeholder bitmap are each created lazily once and shared by all
 * tiles.
 */
package com.sydedex.mapapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

final class Tile {
    public TileKey key;
    public Bitmap bitmap;
    private boolean loaded;
    public byte[] data;
    private static Paint dashPaint = null;
    private static Bitmap placeholderBitmap = null;
    private static int placeholderColor = Color.rgb (222, 215, 214);

    public Tile(TileKey key) {
        this(key, false);
    }

    public Tile(TileKey key, boolean loaded) {
        data = null;
        this.key = key;
        // Every new tile shares the single placeholder bitmap, which is what isPlaceholder checks
        // by reference.
        bitmap = getPlaceholder();
        this.loaded = loaded;

    }

    private Tile(Tile other) {
        data = null;
        this.key = other.key;
        bitmap = other.bitmap;
        this.loaded = other.loaded;
    }

    public static int getPlaceholderColor() {
        return Tile.placeholderColor;
    }

    private Point toScreenPoint(MapView mapview) {
        Projection projection = mapview.getProjection();
        int i = this.key.x;
        // Tile index times 128 gives the pixel at the tile's zoom, and shifting by 18 - zoom lifts
        // it to zoom 18. For example, x 3 at zoom 16 gives 384, then 1536.
        int j = i << 7;
        i = this.key.y;
        int k = i << 7;
        i = 18 - this.key.zoom;
        i = j << i;
        j = 18 - this.key.zoom;
        // The pixel constructor takes y before x, so k from key.y goes first; the projected point
        // is the tile's top-left corner on screen.
        MapPoint mapPoint = new MapPoint(k << j, i, true);
        Point point = projection.toPixels(mapPoint, null);
        return point;
    }

    /**
     * Copies key, bitmap and loaded flag only; the destination keeps its own data.
     */
    public static void copyInto(Tile from, Tile to) {
        to.key = from.key;
        to.bitmap = from.bitmap;
        to.loaded = from.loaded;
    }

    /**
     * j≤i≤k
     */
    private static boolean inRange(int i, int j, int k) {
        boolean flag;
        if (i >= j && i <= k) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    public static TileKey[] tilesCovering(MapPoint center, int zoom, int width, int height) {
        int tileX = center.getTileX(zoom);
        int tileY = center.getTileY(zoom);
        // Bounds are tile indices for a viewport of width by height pixels centered on the point.
        // For example, center pixel 1000 with width 256 gives minX (1000-128)/128 = 6 and maxX
        // 1128/128 = 8.
        int minX = (tileX - width / 2) / 128;
        int minY = (tileY - height / 2) / 128;
        /**
         * (中心X+半宽)/瓦片边长
         */
        int maxX = (width / 2 + tileX) / 128;
        int maxY = (height / 2 + tileY) / 128;
        // One slot per tile in the inclusive rectangle, which is 3 by 3 = 9 in the example above.
        TileKey[] keys = new TileKey[(maxX - minX + 1) * (maxY - minY + 1) ];
        // The center tile always comes first.
        keys[0] = new TileKey(tileX / 128, tileY / 128, zoom);
        int centerX = keys[0].x;
        int centerY = keys[0].y;
        int ring = 1;
        // Each ring adds the in-range tiles of its top and bottom rows, then those of its left and
        // right columns without the corners, until every slot is filled.
        for (int count = 1; count < keys.length; ring++) // 由中心向外逐圈扩展
        {
            for (int dx = -ring; dx <= ring; dx++) {
                if (!inRange(centerX + dx, minX, maxX)) {
                    continue;
                }
                if (inRange(centerY - ring, minY, maxY)) {
                    keys[count] = new TileKey(centerX + dx, centerY - ring, zoom);
                    count++;
                }
                if (inRange(centerY + ring, minY, maxY)) {
                    keys[count] = new TileKey(centerX + dx, centerY + ring, zoom);
                    count++;
                }
            }

            for (int dy = -ring + 1; dy <= ring - 1; dy++) {
                if (inRange(centerY + dy, minY, maxY)) {
                    if (inRange(centerX - ring, minX, maxX)) {
                        keys[count] = new TileKey(centerX - ring, centerY + dy, zoom);
                        count++;
                    }
                    if (inRange(centerX + ring, minX, maxX)) {
                        keys[count] = new TileKey(centerX + ring, centerY + dy, zoom);
                        count++;
                    }
                }
            }
        }

        return keys;

        /**
         * 这样我们就有了所有要画的瓦片的key及其基本信息
         */
    }

    public static Paint getDashPaint() {
        if (dashPaint == null) {
            dashPaint = new Paint();
            dashPaint.setColor(Color.GRAY);
            dashPaint.setAlpha(90);
            DashPathEffect dashpatheffect = new DashPathEffect(new float[] {
                    2F, 2.5F
            }, 1.0F);
            dashPaint.setPathEffect(dashpatheffect);
        }
        return dashPaint;
    }

    private static Bitmap getPlaceholder() {
        if (placeholderBitmap == null) {
            SendCallback layer = new SendCallback();
            BitmapCanvas bitmapcanvas = new BitmapCanvas(android.graphics.Bitmap.Config.ARGB_4444);
            bitmapcanvas.resize(128, 128);
            bitmapcanvas.drawLayer(layer);
            // The placeholder is rendered once at 128 by 128 in ARGB_4444 by drawing a
            // SendCallback layer through a BitmapCanvas.
            placeholderBitmap = bitmapcanvas.getBitmap();
        }
        return placeholderBitmap;
    }

    public final void draw(Canvas canvas, MapView mapview) {
        Point point = toScreenPoint(mapview);
        canvas.drawBitmap(bitmap, point.x, point.y, null);
    }

    public final void setImageData(byte[] bytes) {
        decodeImage(bytes, bytes.length);
    }

    /**
     * 解码图片额方法
     */
    public final void decodeImage(byte[] bytes, int length) {
        Object obj = null;
        try {
            obj = BitmapFactory.decodeByteArray(bytes, 0, length);
        } catch (Exception exception) {
            ;
        }
        // A failed decode, whether it throws or returns null, keeps the current bitmap, so the
        // tile stays a placeholder if it was one.
        if (obj != null) {

            bitmap = ((Bitmap) (obj));
        }
    }

    public final void drawBorder(Canvas canvas, MapView mapview) {
        Point point = toScreenPoint(mapview);
        // The outline matches the 128-pixel tile size.
        Rect rect = new Rect(point.x, point.y, point.x + 128, point.y + 128);
        Paint paint = new Paint();
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawRect(rect, paint);
    }

    public final boolean isLoaded() {
        return loaded;
    }

    @Override
    public final Object clone()
            throws CloneNotSupportedException {
        // The clone shares key and bitmap with this tile and starts with no data.
        Tile tile = new Tile(this);
        return tile;
    }

    public final boolean isPlaceholder() {
        return bitmap == getPlaceholder();
    }

    public static class TileKey {

        /**
         * With 21 entries, toString supports zoom levels up to 21.
         */
        private static final int POWERS_OF_TWO[] = { 1, 2, 4, 8, 16, 32, 64, 128, 256,
                512, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144,
                524288, 1048576 };
        public final int x;
        public final int y;
        public final int zoom;

        public TileKey(int x, int y, int zoom) {
            this.x = x;
            this.y = y;
            this.zoom = zoom;
        }

        @Override
        public boolean equals(Object obj) {
            boolean flag;
            if (obj == null) {
                flag = false;
            } else if (obj.getClass() != getClass()) {
                flag = false;
            } else {
                TileKey tilekey = (TileKey) obj;
                flag = x == tilekey.x && y == tilekey.y && zoom == tilekey.zoom;
            }
            return flag;
        }

        @Override
        public int hashCode() {
            // Consistent with equals, since it uses the same three fields.
            return x * 7 + y * 11 + zoom * 13;
        }

        // Quadtree key: one digit (0-3) per zoom level
        @Override
        public String toString() {
            // For each level from zoom-1 down to 0, a set x bit adds 1 and a set y bit adds 2. For
            // example, x 3, y 1, zoom 2 gives "13".
            int i ;
            String s = "";
            for (i = zoom - 1; i >= 0; --i) {
                s = s + (((x & POWERS_OF_TWO[i]) != 0 ? 1 : 0) + ((y & POWERS_OF_TWO[i]) != 0 ? 2
                        : 0));
            }

            return s;
        }
    }

}
