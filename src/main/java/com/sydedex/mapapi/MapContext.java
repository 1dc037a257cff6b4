package com.sydedex.mapapi;

import android.content.Context;

/**
 * What a MapView gives its overlays and workers: itself, its projection and its services.
 */
final class MapContext {
    final MapView.Host mapHost;
    final MapView.Host renderer;
    final Projection projection;
    final Services services;

    MapContext(MapView.Host host, Projection projection, Context context) {
        this.mapHost = host;
        this.renderer = host;
        this.projection = projection;
        this.services = new Services(context);
    }

    static final class Services {
        static final int HISTORY = 3;
        private final HistoryStore history;

        Services(Context context) {
            history = new HistoryStore(context);
        }

        Object getService(int id) {
            return id == HISTORY ? history : null;
        }
    }
}
