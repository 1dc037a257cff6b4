package com.sydedex.mapapi;

import android.location.Criteria;
import android.location.LocationManager;

/**
 * The cell provider, which the system does not know: coarse fixes without altitude, bearing or
 * speed.
 */
final class CellProviderWrapper extends LocationProviderWrapper {
    CellProviderWrapper(LocationManager lm, String providerName) {
        super(lm, providerName);
    }

    @Override
    public boolean meetsCriteria(Criteria criteria) {
        return criteria == null || criteria.getAccuracy() != Criteria.ACCURACY_FINE && !criteria.isAltitudeRequired()
                && !criteria.isBearingRequired() && !criteria.isSpeedRequired();
    }
}
