package com.sydedex.mapapi;

import android.graphics.Point;

/**
 * Converts between map points and the pixels of a MapView: the controller's centre sits in the
 * middle of the view.
 */
public final class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public Point toPixels(MapPoint point, Point reuse) {
        Point result = reuse != null ? reuse : new Point();
        int zoom = mapView.controller.zoomLevel();
        MapPoint centre = mapView.controller.zoomArea();
        result.x = point.getTileX(zoom) - centre.getTileX(zoom) + mapView.getWidth() / 2;
        result.y = point.getTileY(zoom) - centre.getTileY(zoom) + mapView.getHeight() / 2;
        return result;
    }

    MapPoint fromPixels(int x, int y) {
        int zoom = mapView.controller.zoomLevel();
        MapPoint centre = mapView.controller.zoomArea();
        int shift = 18 - zoom;
        return new MapPoint((centre.getTileY(zoom) + y - mapView.getHeight() / 2) << shift,
                (centre.getTileX(zoom) + x - mapView.getWidth() / 2) << shift, true);
    }

    /**
     * At zoom z the equator is 128 * 2^z pixels long; it shrinks with the cosine of the latitude.
     */
    public float metersToPixels(float meters) {
        int zoom = mapView.controller.zoomLevel();
        double latitude = ContextUtil.fromE6(mapView.controller.zoomArea().getLatE6());
        double metersPerPixel = 40075016.686D * Math.cos(Math.toRadians(latitude)) / (128 << zoom);
        return (float) (meters / metersPerPixel);
    }
}
