/*
 * Cycles through a bitmap array to animate a sprite. On timer ticks it invalidates the frame's
 * area on the owner's display, and drawFrame paints the next frame centred on a pivot.
 */
package com.sydedex.mapapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

final class FrameAnimator extends TimedTask {
    private Bitmap[] frames;
    private Rect bounds;
    private int frameIndex;
    private HttpResponse owner;

    @Override
    protected final void onTick() {
        this.frameIndex++;
        if (this.frameIndex >= this.frames.length) {
            this.frameIndex = 0;
        }
        owner.display.invalidate(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
    }

    public final void drawFrame(Canvas canvas, int pivotX, int pivotY) {
        int halfWidth = this.bounds.width() / 2;
        int halfHeight = this.bounds.height() / 2;
        // Recentres the bounds on the pivot and keeps their size. A 20x10 rect with pivot (50,50)
        // becomes 40,45 to 60,55.
        this.bounds.set(pivotX - halfWidth, pivotY - halfHeight, halfWidth + pivotX, halfHeight + pivotY);
        this.frameIndex++;
        if (this.frameIndex >= this.frames.length) {
            this.frameIndex = 0;
        }
        canvas.drawBitmap(this.frames[this.frameIndex], this.bounds.left, this.bounds.top, null);
    }

    @Override
    protected final void onStop() {
    }

    /**
     * The size comes from the first frame, so frames must not be empty.
     */
    public final int getWidth() {
        return this.frames[0].getWidth();
    }

    public final int getHeight() {
        return this.frames[0].getHeight();
    }

    protected FrameAnimator() {
        super(0, 0);
    }
}
