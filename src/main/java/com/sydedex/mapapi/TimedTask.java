/*
 * Base for periodic tasks driven by a Handler. start creates a Handler on the calling thread's
 * looper and posts the shared TickRunnable, which calls onTick every stepInterval until
 * maxDuration passes or stop is called. stop clears running and runs the ticker at once, so onStop
 * fires synchronously.
 */
package com.sydedex.mapapi;

import android.os.Handler;

abstract class TimedTask {
    Handler handler = null;
    int elapsed = 0;
    boolean running = false;
    private Runnable ticker = new TickRunnable(this);
    protected int maxDuration;
    protected int stepInterval;

    protected abstract void onTick();

    protected abstract void onStop();

    public TimedTask(int duration, int interval) {
        this.maxDuration = duration;
        this.stepInterval = interval;
    }

    public final void start() {
        if (!this.running) {
            this.handler = new Handler();
            this.running = true;
            this.elapsed = 0;
        }
        postTick();
    }

    public final void stop() {
        this.running = false;
        this.ticker.run();
    }

    public final boolean isRunning() {
        return this.running;
    }

    protected final void postTick() {
        this.handler.post(this.ticker);
    }
}
