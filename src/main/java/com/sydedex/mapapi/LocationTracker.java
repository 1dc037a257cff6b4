/*
 * Tracks the device position by registering itself with LocationProviderManager for one main
 * provider, plus a CellLocationListener for the cell provider as a fallback. Each fix is wrapped
 * in a list and handed to the inherited dispatcher. runTask with a proxy sends the fix's
 * coordinates through a FileDownloader built from AppConfig settings and overwrites them with the
 * returned point. onResult stores the fix as lastLocation and forwards it to listener. start and
 * stop register and unregister the provider listeners, while destroy also removes the GPS status
 * listener before the base cleanup.
 */
package com.sydedex.mapapi;

import android.content.Context;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.net.Proxy;
import java.util.ArrayList;

final class LocationTracker extends AsyncWorker implements LocationListener {
    private LocationListener listener = null;
    private LocationProviderManager provider;
    private Location lastLocation = null;

    public LocationTracker(MapContext mapContext, Context context, String key) {
        super(mapContext, context);
        listener = null;
        provider = null;
        lastLocation = null;
        running = false;
        suppressed = false;
        lastFixTime = 0L;
        gpsStatusListener = null;
        cellListener = null;
        criteria = new Criteria();
        // 1 and 2 are the Criteria constants ACCURACY_FINE and POWER_MEDIUM.
        criteria.setAccuracy(1);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setPowerRequirement(2);
        provider = new LocationProviderManager(context, key);
    }

    private boolean running = false;
    private boolean suppressed = false;
    private long lastFixTime = 0L;
    private GpsStatus.Listener gpsStatusListener = null;
    private LocationTracker.CellLocationListener cellListener;
    private Criteria criteria;

    private void stopUpdates() {
        if (this.listener != null) {
            try {
                this.provider.removeListener(this);
                if (this.cellListener != null) {
                    try {
                        this.provider.removeListener(this.cellListener);
                        this.cellListener = null;
                    } catch (Exception ex) {
                        ;
                    }
                }
                // Resetting the fix time lets the cell listener accept fixes again as soon as
                // updates restart.
                this.lastFixTime = 0L;
            } catch (Exception ex) {
                ;
            }
        }
    }

    private boolean startUpdates() {
        boolean result = false;
        if (this.listener != null) {
            try {
                String providerName;

                // GPS is taken whenever it is enabled; otherwise the best enabled provider for the
                // criteria, and failing that the best enabled provider with no criteria.
                if (this.provider.isProviderEnabled("gps")) {
                    providerName = "gps";
                } else {
                    providerName = this.provider.getBestProvider(this.criteria, true);
                    if (providerName == null) {
                        providerName = this.provider.getBestProvider(null, true);
                    }
                }

                // The cell fallback is registered only while cellListener is null, and not at all
                // when the chosen provider already is the cell one.
                if (providerName != "AutonaviCellLocationProvider" && this.listener != null && this.cellListener == null) {
                    this.cellListener = new CellLocationListener();
                    this.provider.requestUpdates("AutonaviCellLocationProvider", 10000L, 5.0F, this.cellListener);
                }
                // Both registrations ask for updates every 10 seconds or 5 meters; any exception
                // here makes the method return false and leaves running false.
                this.provider.requestUpdates(providerName, 10000L, 5.0F, this);
                result = true;
            } catch (Exception ex) {
                result = false;
            }
        }
        return (this.running = result);
    }

    @Override
    protected final Object runTask(ArrayList arraylist) {
        return null;
    }

    @Override
    protected final Object runTask(ArrayList arraylist, Proxy proxy) {
        // Mutates and returns the same Location that was posted; if the download yields no point,
        // the fix passes through unchanged.
        Location location = (Location) arraylist.get(0);
        Location result = location;
        // DoublePoint holds longitude as x and latitude as y, matching how the result is written
        // back.
        MapPoint.DoublePoint point = new MapPoint.DoublePoint(location.getLongitude(), location.getLatitude());
        point = (MapPoint.DoublePoint) new FileDownloader(point, proxy, AppConfig.current.getServerUrl(), AppConfig.current.getApiKey(), AppConfig.current.getClientName()).getResult();
        if (point != null) {
            result.setLongitude(point.x);
            result.setLatitude(point.y);
        }
        return result;
    }

    @Override
    public final void destroy() {
        this.stopUpdates();
        if (this.gpsStatusListener != null) {
            try {
                this.provider.removeGpsListener(this.gpsStatusListener);
                this.gpsStatusListener = null;
            } catch (Exception ex) {
                ;
            }
        }
        super.destroy();
    }

    public final void postLocation(Location location) {
        // Fixes are dropped when there is no listener to receive them or the location is null.
        if (this.listener != null && location != null) {
            ArrayList data = new ArrayList();
            data.add(location);
            this.dispatcher.dispatch(data);
        }
    }

    @Override
    protected final void onResult(Object obj) {
        Location location = (Location) obj;
        Location location_ = location;
        if (location_ != null) {
            this.lastLocation = location_;
            if (this.listener != null) {
                this.listener.onLocationChanged(this.lastLocation);
            }
        }
    }

    @Override
    protected final int getThreadCount() {
        // A single thread, and a retry count of 1 from getMaxRetries, are the values this tracker
        // hands to AsyncWorker.
        return 1;
    }

    @Override
    protected final int getMaxRetries() {
        return 1;
    }

    @Override
    public final void start() {
        this.startUpdates();
    }

    @Override
    public final void stop() {
        this.stopUpdates();
    }

    public final Location getLastLocation() {
        return this.lastLocation;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Only fixes from the main provider update lastFixTime; cell fixes go to postLocation
        // directly and never update it.
        this.lastFixTime = System.currentTimeMillis();
        this.postLocation(location);
    }

    @Override
    public final void onProviderDisabled(String provider) {
        if (this.listener != null) {
            this.listener.onProviderDisabled(provider);
        }

    }

    @Override
    public final void onProviderEnabled(String s) {
        if (this.listener != null) {
            this.listener.onProviderEnabled(s);
        }
    }

    @Override
    public final void onStatusChanged(String s, int i, Bundle bundle) {
        if (this.listener != null) {
            this.listener.onStatusChanged(s, i, bundle);
        }
    }

    final class CellLocationListener implements LocationListener {
        private LocationTracker owner = LocationTracker.this;

        // Cell fixes are only used when no other fix arrived in the last five minutes
        @Override
        public final void onLocationChanged(Location location) {
            // suppressed blocks cell fixes entirely, and a lastFixTime of 0 means no main-provider
            // fix has arrived since updates started or were last stopped.
            if (!owner.suppressed && (owner.lastFixTime == 0L || System.currentTimeMillis() - owner.lastFixTime > 300000L)) {
                // Relabelling the provider makes LocationOverlay draw these fixes with its fixed
                // fallback radius instead of their reported accuracy.
                location.setProvider("AutonaviCellLocationProvider");
                owner.postLocation(location);
            }
        }

        @Override
        public final void onProviderDisabled(String s) {
            ;
        }

        @Override
        public final void onProviderEnabled(String s) {
            ;
        }

        @Override
        public final void onStatusChanged(String s, int i, Bundle bundle) {
            ;
        }
    }
}
