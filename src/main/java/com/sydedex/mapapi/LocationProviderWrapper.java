/*
 * Thin handle pairing a LocationManager with a provider name. create returns a CellProviderWrapper
 * for the cell provider name literal, a plain wrapper for any other provider the LocationManager
 * knows, and null otherwise.
 */
package com.sydedex.mapapi;

import android.location.Criteria;
import android.location.LocationManager;
import android.location.LocationProvider;

public class LocationProviderWrapper {
    private String providerName;

    private LocationManager manager;

    protected LocationProviderWrapper(LocationManager lm, String providerName) {
        manager = lm;
        this.providerName = providerName;
    }

    private LocationProvider getLocationProvider() {
        return manager.getProvider(providerName);
    }

    static LocationProviderWrapper create(LocationManager lm, String name) {
        return name == "AutonaviCellLocationProvider" ? new CellProviderWrapper(lm, name) : (lm.getProvider(name) != null ? new LocationProviderWrapper(lm, name) : null);
    }

    /**
     * Looks up the platform provider on every call and asks it whether the criteria are met.
     */
    public boolean meetsCriteria(Criteria criteria) {
        return getLocationProvider().meetsCriteria(criteria);
    }
}
