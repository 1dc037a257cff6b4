/*
 * Ties a sensor listener to the task's loading lifecycle: startLoading registers it with the
 * system SensorManager and stopLoading unregisters it. Both do nothing while listener is null. Any
 * exception from the manager is swallowed, and register then reports false.
 */
package com.sydedex.mapapi;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

final class SensorTrigger extends BaseTask {
    private SensorListener listener = null;
    private SensorManager sensorManager;

    public SensorTrigger(HttpResponse owner, Context context) {
        super(owner, context);
        // The string "sensor" is the value of Context.SENSOR_SERVICE.
        this.sensorManager = (SensorManager) context.getSystemService("sensor");
    }

    private void unregister() {
        if (this.listener != null) {
            try {
                this.sensorManager.unregisterListener(this.listener);
            } catch (Exception e) {
            }
        }
    }

    private boolean register() {
        boolean registered = false;
        if (this.listener != null) {
            try {
                registered = this.sensorManager.registerListener(this.listener, 1, 1);
            } catch (Exception e) {
            }
        }
        return registered;
    }

    @Override
    public final void startLoading() {
        register();
    }

    @Override
    public final void stopLoading() {
        unregister();
    }
}
