/*
 * Map overlay that draws the device's last known position and a compass, and reacts to location
 * and orientation updates. When location is enabled, draw reads the last fix from the
 * LocationTracker and paints an accuracy circle with the location icon. When sensors are enabled,
 * it paints the compass at the heading last stored by onSensorChanged. onProviderEnabled and
 * onProviderDisabled toggle whether the position is drawn and hit-tested, and onTapped(MapPoint,
 * MapView) turns a tap on the icon into a call of the overridable onTapped().
 */
package com.sydedex.mapapi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.SensorListener;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class LocationOverlay extends MapOverlay implements SensorListener, LocationListener {
    private MapContext mapController;
    private LocationTracker locationTracker;
    private FrameAnimator locationIcon;
    private boolean sensorEnabled;
    private boolean locationEnabled;
    private CompassOverlay compassIcon;
    private float compassHeading;
    private Runnable pendingCallback;

    /**
     * Returns null for a null location; otherwise converts degrees to 1E6 integer coordinates
     * through ContextUtil.toE6.
     */
    private static MapPoint toMapPoint(Location location) {
        MapPoint result = null;
        if (location != null) {
            result = new MapPoint(ContextUtil.toE6(location.getLatitude()), ContextUtil.toE6(location.getLongitude()));
        }
        return result;
    }

    public MapPoint getMyLocation() {
        // Null until the tracker has stored a fix.
        return toMapPoint(this.locationTracker.getLastLocation());
    }

    protected void drawCompass(Canvas canvas, float heading) {
        if (this.sensorEnabled) {
            this.compassIcon.updateBearing(heading);
            this.compassIcon.draw(canvas, this.mapController.mapHost.getMapView(), false, 0L);
        }
    }

    protected void drawAccuracyCircle(Canvas canvas, MapView mapview, Location location, MapPoint mappoint, long l) {
        Point point = this.mapController.projection.toPixels(mappoint, null);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setAlpha(40);
        // Fallback radius in meters, used for cell-provider fixes and for fixes that report no
        // positive accuracy.
        float accuracy = 500f;
        if (!"AutonaviCellLocationProvider".equals(location.getProvider()) && location.hasAccuracy() && location.getAccuracy() > 0) {
            accuracy = location.getAccuracy();
        }
        // The first pass fills the circle with translucent blue (alpha 40); the same paint is then
        // switched to an opaque, anti-aliased outline for the border.
        canvas.drawCircle(point.x, point.y, (int) (mapview.getProjection().metersToPixels(accuracy)), paint);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        canvas.drawCircle(point.x, point.y, (int) (mapview.getProjection().metersToPixels(accuracy)), paint);
        // The icon is drawn only when the position falls inside the screen rectangle, while the
        // circle is drawn regardless.
        if (ContextUtil.isInside(new Rect(0, 0, ContactStore.screenWidth(), ContactStore.screenHeight()), point)) {
            this.locationIcon.drawFrame(canvas, point.x, point.y);
        }
    }

    @Override
    public boolean draw(Canvas canvas, MapView mapview, boolean flag, long l) {
        // Nothing is drawn when flag is true, and false is returned in every case.
        if (!flag) {
            if (this.locationEnabled) {
                Location location = this.locationTracker.getLastLocation();
                if (location != null) {
                    drawAccuracyCircle(canvas, this.mapController.mapHost.getMapView(), location, toMapPoint(location), l);
                }
            }
            if (this.sensorEnabled) {
                drawCompass(canvas, this.compassHeading);
            }
        }
        return false;
    }

    @Override
    public boolean onTapped(MapPoint mappoint, MapView mapview) {
        boolean flag = false;
        if (this.locationEnabled) {
            MapPoint myLocation = getMyLocation();
            Rect rect = null;
            if (myLocation != null) {
                int halfWidth = locationIcon.getWidth() / 2;
                int halfHeight = locationIcon.getHeight() / 2;
                Point point = mapController.projection.toPixels(myLocation, null);
                // Hit box the size of the location icon, centered on the position. For example, a
                // 20x20 icon at pixel (100,50) covers x 90..110 and y 40..60.
                rect = new Rect(-halfWidth + point.x, -halfHeight + point.y, halfWidth + point.x, halfHeight + point.y);
            }
            if (rect != null) {
                Point tapPoint = mapController.projection.toPixels(mappoint, null);
                if (rect.contains(tapPoint.x, tapPoint.y)) {
                    flag = onTapped();
                }
            }
        }
        return flag;
    }

    /**
     * Hook for subclasses; the default reports the tap as not handled.
     */
    protected boolean onTapped() {
        return false;
    }

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {
        ;
    }

    @Override
    public void onLocationChanged(Location location) {

        this.mapController.renderer.requestRedraw();
        // Forwards the fix to the tracker only while a pending callback is set, then clears it so
        // that later fixes only trigger a redraw.
        if (this.pendingCallback != null) {
            this.locationTracker.onLocationChanged(location);
            this.pendingCallback = null;
        }
    }

    @Override
    public void onProviderDisabled(String s) {
        this.locationEnabled = false;
    }

    @Override
    public void onProviderEnabled(String s) {
        this.locationEnabled = true;
    }

    @Override
    public void onSensorChanged(int sensor, float[] values) {
        // Only the first sensor value is kept as the heading, and the redraw is limited to the
        // compass icon's area.
        this.compassHeading = values[0];
        this.mapController.renderer.redrawArea(this.compassIcon.getBounds().left, this.compassIcon.getBounds().top, this.compassIcon.icon.getWidth(), this.compassIcon.icon.getHeight());
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        ;
    }
}
