/*
 * Abstract base for touch gesture handling on the map. create always returns a TouchGestureHelper
 * wired to the given GestureListener, and subclasses implement onTouchEvent. The matrices, points,
 * scale and mode fields hold per-gesture state for them. The static fields record, once per
 * process, whether MotionEvent offers pointer-indexed getX(int) and getY(int).
 */
package com.sydedex.mapapi;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.lang.reflect.Method;

public abstract class ScaleGestureHelper
{

    /**
     * Both Methods stay null if the lookup failed, so hasGetXY is the flag to check before
     * invoking them.
     */
    static Method getXMethod;
    static Method getYMethod;
    static boolean hasGetXY = false;
    static boolean reflectionChecked = false;
    GestureListener listener;
    int mode = 0;
    Matrix currentMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    PointF prevPoint = new PointF();
    float startScale = 1.0F;
    float scale = 1.0F;
    boolean dragging = false;

    public static ScaleGestureHelper create(Context context, GestureListener gesturelistener)
    {
        ScaleGestureHelper helper = new TouchGestureHelper();
        helper.listener = gesturelistener;
        return helper;
    }

    // Looks up the pointer-indexed MotionEvent.getX(int)/getY(int) once
    static void initPointerMethods(MotionEvent motionevent)
    {
        if(!reflectionChecked)
        {
            // The flag is set before the lookup, so a failed lookup is not repeated and hasGetXY
            // stays false.
            reflectionChecked = true;
            try
            {
                getXMethod = motionevent.getClass().getMethod("getX", new Class[] {
                    Integer.TYPE
                });
                getYMethod = motionevent.getClass().getMethod("getY", new Class[] {
                    Integer.TYPE
                });
                if(getXMethod != null && getYMethod != null)
                    hasGetXY = true;
            }
            catch(Exception exception)
            {
            }
        }
    }

    public abstract boolean onTouchEvent(MotionEvent motionevent);

    public static interface GestureListener
    {

        public abstract boolean onScale(float f);

        public abstract boolean onMove(float f, float f1);

        public abstract boolean onScaleAt(float f, PointF pointf);

        public abstract boolean onMatrixChanged(Matrix matrix);

        public abstract boolean onTap(PointF pointf);

        public abstract boolean onMatrixUpdate(Matrix matrix);
    }
}
