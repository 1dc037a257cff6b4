package com.sydedex.mapapi;

import android.content.Context;

import java.net.Proxy;

/**
 * What the tasks of one MapView share: the controller's centre and zoom (location), the view that
 * shows the tiles (display) and the server and store the tiles come from (env).
 */
final class HttpResponse {
    final MapController location;
    final MapView display;
    final Env env;

    HttpResponse(MapController location, MapView display, Env env) {
        this.location = location;
        this.display = display;
        this.env = env;
    }

    static final class Env {
        private final Context context;
        private final Options options;
        private MapDataStore dataStore;

        Env(Context context) {
            this.context = context;
            this.options = Options.forContext(context);
        }

        synchronized MapDataStore dataStore() {
            if (dataStore == null) {
                dataStore = new MapDataStore(context);
            }
            return dataStore;
        }

        Env tileStore() {
            return this;
        }

        /**
         * Writes the index and closes the files; the next dataStore() opens them again.
         */
        synchronized void flush() {
            stop();
        }

        synchronized void stop() {
            if (dataStore != null) {
                dataStore.close();
                dataStore = null;
            }
        }

        Proxy proxy() {
            return options.proxy;
        }

        String userAgent() {
            return options.userAgent;
        }

        String host() {
            return options.host;
        }

        String port() {
            return options.port;
        }
    }
}
