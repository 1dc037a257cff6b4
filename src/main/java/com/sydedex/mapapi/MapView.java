package com.sydedex.mapapi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the tiles around the controller's centre at its zoom, with the overlays of getOverlays() on top;
 * dragging moves the map, a pinch zooms, a tap goes to the overlays.
 */
public class MapView extends FrameLayout implements ScaleGestureHelper.GestureListener {
    final MapController controller = new MapController();
    final MapContext mapContext;
    private final Projection projection = new Projection(this);
    private final ItemList<Tile> tiles = new ItemList<Tile>();
    private final List<MapOverlay> overlays = new ArrayList<MapOverlay>();
    private final Host host = new Host();
    private final ScaleGestureHelper gestures;
    private LinearLayout zoomControls;

    public MapView(Context context, String apiKey) {
        super(context);
        setWillNotDraw(false);
        new TileLoadTask(new HttpResponse(controller, this, new HttpResponse.Env(context)), context);
        mapContext = new MapContext(host, projection, context);
        gestures = ScaleGestureHelper.create(context, this);
    }

    /**
     * Shows or hides the zoom buttons.
     */
    public void setBuiltInZoomControls(boolean show) {
        if (zoomControls == null) {
            zoomControls = new LinearLayout(getContext());
            zoomControls.addView(new ZoomButton(this, IconResources.zoomOutIcon));
            zoomControls.addView(new ZoomButton(this, IconResources.zoomInIcon));
            addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        }
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public MapController getController() {
        return controller;
    }

    public List<MapOverlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    Host getOverlayHost() {
        return host;
    }

    ItemList<Tile> items() {
        return tiles;
    }

    void refresh() {
        postInvalidate();
    }

    void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Tile tile : tiles) {
            tile.draw(canvas, this);
        }
        for (MapOverlay overlay : overlays) {
            overlay.draw(canvas, this, false, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (MapOverlay overlay : overlays) {
            if (overlay.onTouchEvent(event, this)) {
                return true;
            }
        }
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onMove(float dx, float dy) {
        int shift = 18 - controller.zoomLevel();
        MapPoint centre = controller.zoomArea();
        controller.setCenter(new MapPoint(centre.getPixelY() - ((int) dy << shift), centre.getPixelX() - ((int) dx << shift), true));
        return true;
    }

    @Override
    public boolean onTap(PointF point) {
        MapPoint tapped = projection.fromPixels((int) point.x, (int) point.y);
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTapped(tapped, this)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onScale(float scale) {
        controller.setZoom(controller.zoomLevel() + Math.round((float) (Math.log(scale) / Math.log(2))));
        return true;
    }

    @Override
    public boolean onScaleAt(float scale, PointF pivot) {
        return onScale(scale);
    }

    @Override
    public boolean onMatrixChanged(Matrix matrix) {
        return false;
    }

    @Override
    public boolean onMatrixUpdate(Matrix matrix) {
        return false;
    }

    /**
     * Gives the overlays their view, and redraws it.
     */
    final class Host {
        final MapView refresher = MapView.this;

        MapView getMapView() {
            return MapView.this;
        }

        void requestRedraw() {
            postInvalidate();
        }

        void redrawArea(int left, int top, int width, int height) {
            postInvalidate(left, top, left + width, top + height);
        }
    }

    static final class ZoomButton extends ImageView {
        final Bitmap icon;
        final MapView mapView;

        ZoomButton(MapView mapView, Bitmap icon) {
            super(mapView.getContext());
            this.icon = icon;
            this.mapView = mapView;
            setImageBitmap(icon);
            setOnClickListener(new ZoomClickListener(this));
        }
    }

    static final class TabBar {
        View[] views;
        OnSelectListener clickListener;

        interface OnSelectListener {
            void onSelect(int index);
        }
    }

    static final class LinkPanel extends Dialog {
        WebView webView;
        Link link;
        final MapView mapView;

        LinkPanel(MapView mapView) {
            super(mapView.getContext());
            this.mapView = mapView;
        }
    }

    static final class Link {
        String url;
        String title;
    }
}
