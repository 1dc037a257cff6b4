package com.sydedex.mapapi;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Asks the server where a cell is, on a thread of its own; the answer reaches the listener on the
 * main thread.
 */
final class LocationQuery {
    private final Options options;
    private final CellListener listener;

    LocationQuery(Options options, String key, String version, CellListener listener) {
        this.options = options;
        this.listener = listener;
    }

    void query(final CellLocationProvider.CellId cell) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Location location = (Location) new CellLocationRequest(cell, options.proxy, options.userAgent,
                            options.host, options.port).send();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCellChanged(new CellLocationProvider.LocationEntry(cell, location));
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
