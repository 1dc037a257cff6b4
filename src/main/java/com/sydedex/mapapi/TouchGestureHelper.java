package com.sydedex.mapapi;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * One finger drags (onMove) or taps (onTap); two fingers pinch (onMatrixChanged while moving,
 * onScaleAt when one lifts).
 */
final class TouchGestureHelper extends ScaleGestureHelper {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        initPointerMethods(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                dragging = false;
                startPoint.set(event.getX(), event.getY());
                prevPoint.set(startPoint);
                savedMatrix.set(currentMatrix);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                startScale = spacing(event);
                if (startScale > 10F) {
                    mode = ZOOM;
                    midPoint.set((pointer(event, 0, true) + pointer(event, 1, true)) / 2,
                            (pointer(event, 0, false) + pointer(event, 1, false)) / 2);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM) {
                    scale = spacing(event) / startScale;
                    currentMatrix.set(savedMatrix);
                    currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    return listener.onMatrixChanged(currentMatrix);
                }
                if (mode != DRAG || !dragging && Math.hypot(event.getX() - startPoint.x, event.getY() - startPoint.y) < 10) {
                    return mode == DRAG;
                }
                dragging = true;
                float dx = event.getX() - prevPoint.x;
                float dy = event.getY() - prevPoint.y;
                prevPoint.set(event.getX(), event.getY());
                return listener.onMove(dx, dy);
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM) {
                    mode = NONE;
                    currentMatrix.reset();
                    listener.onMatrixUpdate(currentMatrix);
                    return listener.onScaleAt(scale, midPoint);
                }
                return false;
            case MotionEvent.ACTION_UP:
                boolean tap = mode == DRAG && !dragging;
                mode = NONE;
                return tap ? listener.onTap(new PointF(event.getX(), event.getY())) : true;
            default:
                return false;
        }
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(pointer(event, 0, true) - pointer(event, 1, true), pointer(event, 0, false) - pointer(event, 1, false));
    }

    /**
     * Coordinate of pointer i, through the methods initPointerMethods found; 0 without them.
     */
    private static float pointer(MotionEvent event, int i, boolean x) {
        if (!hasGetXY) {
            return 0F;
        }
        try {
            return (Float) (x ? getXMethod : getYMethod).invoke(event, i);
        } catch (Exception e) {
            return 0F;
        }
    }
}
