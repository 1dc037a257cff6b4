package com.sydedex.mapapi;

/**
 * A point given in microdegrees, as SActMap and its overlay build it.
 */
public class h extends MapPoint {
    public h(int latE6, int lonE6) {
        super(latE6, lonE6);
    }
}
