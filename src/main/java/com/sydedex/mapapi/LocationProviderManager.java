/*
 * Wraps the platform LocationManager together with a separate cell-based CellLocationService that
 * is addressed by its own provider name. Calls naming the cell provider go to the
 * CellLocationService, and all other names go to LocationManager. Provider wrappers are created
 * lazily and cached per name. getBestProvider prefers the cell provider whenever it meets the
 * criteria and, if enabledOnly is requested, is enabled.
 */
package com.sydedex.mapapi;

import android.content.Context;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Hashtable;

public class LocationProviderManager {
    private Hashtable<String, LocationProviderWrapper> providers;
    private LocationManager locationManager;
    private CellLocationService cellProvider;


    public LocationProviderManager(Context context, String key) {
        providers = new Hashtable<String, LocationProviderWrapper>();
        init(context, key, ContextUtil.getPackageName(context));
    }

    private void init(Context context, String key, String packageName) {
        // The literal is the value of Context.LOCATION_SERVICE.
        locationManager = (LocationManager) context.getSystemService("location");
        String providerName = "AutonaviCellLocationProvider";
        // Creates and caches the cell provider's wrapper up front; getBestProvider later calls
        // meetsCriteria on it directly.
        getProvider(providerName);
        cellProvider = new CellLocationService(context, key, packageName);
    }

    public LocationProviderWrapper getProvider(String name) {
        LocationProviderWrapper result = null;
        if (name == null) {
            throw new IllegalArgumentException("name==null");
        } else {
            if (providers.containsKey(name)) {
                return providers.get(name);
            }
            // Unknown names produce null and are not cached, so a later call tries again.
            result = LocationProviderWrapper.create(locationManager, name);
            if (result != null) {
                providers.put(name, result);
            }
        }
        return result;
    }

    public String getBestProvider(Criteria criteria, boolean enabledOnly) {
        String providerName = "AutonaviCellLocationProvider";
        String result = null;

        if (!getProvider(providerName).meetsCriteria(criteria)) {
            result = locationManager.getBestProvider(criteria, enabledOnly);
        } else {
            // With enabledOnly, a disabled cell service falls back to the platform's choice.
            if (enabledOnly && !cellProvider.isEnabled()) {
                result = locationManager.getBestProvider(criteria, enabledOnly);
            } else {
                result = providerName;
            }
        }
        return result;
    }

    public void removeGpsListener(GpsStatus.Listener listener) {
        locationManager.removeGpsStatusListener(listener);
    }

    public void removeListener(LocationListener listener) {
        locationManager.removeUpdates(listener);
        // The listener is removed from both sources because requestUpdates may have registered it
        // with either one.
        cellProvider.removeUpdates(listener);
    }

    public void requestUpdates(String name, long minTime, float minDistance, LocationListener listener) {
        if ("AutonaviCellLocationProvider".equals(name)) {
            // The cell service is not given minTime or minDistance, only the listener and the
            // calling thread's Looper.
            cellProvider.requestUpdates(listener, Looper.myLooper());
        } else {
            locationManager.requestLocationUpdates(name, minTime, minDistance, listener);
        }
    }

    public boolean isProviderEnabled(String name) {
        if ("AutonaviCellLocationProvider".equals(name)) {
            return cellProvider.isEnabled();
        }
        return locationManager.isProviderEnabled(name);
    }
}
