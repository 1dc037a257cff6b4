package com.sydedex.mapapi;

import android.content.Context;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Hashtable;

/**
 * Locates by the serving cell: one CellLocationProvider per listener, made on the listener's looper.
 */
final class CellLocationService {
    private final Context context;
    private final String key;
    private final String version;
    private final TelephonyManager telephony;
    private final Hashtable<LocationListener, CellLocationProvider> providers = new Hashtable<LocationListener, CellLocationProvider>();
    private final Hashtable<LocationListener, Runnable> pending = new Hashtable<LocationListener, Runnable>();

    CellLocationService(Context context, String key, String packageName) {
        this.context = context;
        this.key = key;
        this.version = packageName;
        this.telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    boolean isEnabled() {
        return telephony != null && telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    void requestUpdates(final LocationListener listener, Looper looper) {
        Runnable registration = new Runnable() {
            @Override
            public void run() {
                synchronized (providers) {
                    if (pending.get(listener) != this) {
                        return;
                    }
                    pending.remove(listener);
                    providers.put(listener, new CellLocationProvider(telephony, listener, context, key, version));
                }
            }
        };
        pending.put(listener, registration);
        new Handler(looper).post(registration);
    }

    void removeUpdates(LocationListener listener) {
        CellLocationProvider provider;
        synchronized (providers) {
            pending.remove(listener);
            provider = providers.remove(listener);
        }
        if (provider != null) {
            telephony.listen(provider, PhoneStateListener.LISTEN_NONE);
        }
    }
}
