/*
 * Builds count threads that share one Runnable. startAll starts each of them; a second call would
 * throw, because a Thread can start only once.
 */
package com.sydedex.mapapi;

final class WorkerThreads {
    private Thread[] threads;

    public WorkerThreads(int count, Runnable runnable) {
        this.threads = new Thread[count];
        for (int i = 0; i < count; i++) {
            this.threads[i] = new Thread(runnable);
        }
    }

    public final void startAll() {
        for (Thread thread : this.threads) {
            thread.start();
        }
    }
}
