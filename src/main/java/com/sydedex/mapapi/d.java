package com.sydedex.mapapi;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * ItemizedOverlay under the short names its users call: a() is size(), a(int) createItem, b()
 * initIndex, a(Canvas, MapView, boolean) draw, e(int) selectIndex.
 */
public abstract class d<T extends t> extends ItemizedOverlay<T> {
    public d(Drawable defaultMarker) {
        super(defaultMarker);
    }

    protected static Drawable a(Drawable drawable) {
        return boundsBottomCenter(drawable);
    }

    public abstract int a();

    protected abstract T a(int i);

    protected final void b() {
        initIndex();
    }

    public void a(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);
    }

    protected boolean e(int i) {
        return super.selectIndex(i);
    }

    @Override
    public final int size() {
        return a();
    }

    @Override
    protected final T createItem(int i) {
        return a(i);
    }

    @Override
    public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
        a(canvas, mapView, shadow);
    }

    @Override
    protected final boolean selectIndex(int i) {
        return e(i);
    }
}
