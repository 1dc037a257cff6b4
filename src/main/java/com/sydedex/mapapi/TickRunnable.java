/*
 * Runs one step of a TimedTask. It adds stepInterval to elapsed and ends the task once past
 * maxDuration. While the task runs, it reposts itself and then calls onTick; once stopped, it
 * detaches from the handler and calls onStop.
 */
package com.sydedex.mapapi;

final class TickRunnable implements Runnable {
    private TimedTask task;

    TickRunnable(TimedTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.elapsed += this.task.stepInterval;
        // a maximum duration of -1 means the task runs until stopped
        if (this.task.maxDuration != -1 && this.task.elapsed > this.task.maxDuration) {
            this.task.running = false;
        }
        if (this.task.isRunning()) {
            // When ContactStore is not ready, neither the repost nor onTick happens, so ticking
            // stops until start posts again.
            if (ContactStore.isReady()) {
                long start = System.currentTimeMillis();
                this.task.postTick();
                this.task.onTick();
                // Pads each tick to stepInterval milliseconds. A 20 ms tick at a 50 ms interval
                // sleeps 30 ms.
                long cost = System.currentTimeMillis() - start;
                if (cost < this.task.stepInterval) {
                    try {
                        Thread.sleep(this.task.stepInterval - cost);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        }
        this.task.handler.removeCallbacks(this);
        this.task.handler = null;
        this.task.onStop();
    }
}
