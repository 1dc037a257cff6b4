package com.sydedex.mapapi;

import android.graphics.Canvas;

/**
 * Draws the placeholder shown until a tile arrives: the background colour with a dashed grid.
 */
final class SendCallback implements CanvasLayer {
    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Tile.getPlaceholderColor());
        for (int i = 0; i < 128; i += 32) {
            canvas.drawLine(i, 0, i, 128, Tile.getDashPaint());
            canvas.drawLine(0, i, 128, i, Tile.getDashPaint());
        }
    }
}
