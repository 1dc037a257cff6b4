package com.sydedex.mapapi;

import java.util.ArrayList;

/**
 * Controller of a MapView: holds the centre and the zoom level (0 to 18) and tells the registered
 * callbacks when either changes.
 */
public class MapController {
    private MapPoint centre = new MapPoint(0, 0);
    private int zoom = 3;
    private final ArrayList<Callback> callbacks = new ArrayList<Callback>();

    public void setCenter(MapPoint point) {
        centre = point;
        changed();
    }

    public void setZoom(int zoomLevel) {
        zoom = Math.max(0, Math.min(18, zoomLevel));
        changed();
    }

    public void zoomIn() {
        setZoom(zoom + 1);
    }

    public void zoomOut() {
        setZoom(zoom - 1);
    }

    void register(Callback callback) {
        callbacks.add(callback);
    }

    MapPoint zoomArea() {
        return centre;
    }

    int zoomLevel() {
        return zoom;
    }

    private void changed() {
        for (Callback callback : callbacks) {
            callback.onFinished(false);
        }
    }
}
