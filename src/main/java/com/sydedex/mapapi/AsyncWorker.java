package com.sydedex.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each dispatched batch on getThreadCount() threads: runTask(batch), else runTask(batch,
 * proxy) up to getMaxRetries() times, and hands a result to onResult() on the main thread.
 */
abstract class AsyncWorker {
    protected final MapContext mapContext;
    protected final Context context;
    final Dispatcher dispatcher = new Dispatcher();
    private final Handler handler = new Handler(Looper.getMainLooper());

    AsyncWorker(MapContext mapContext, Context context) {
        this.mapContext = mapContext;
        this.context = context;
    }

    protected abstract Object runTask(ArrayList batch);

    protected abstract Object runTask(ArrayList batch, Proxy proxy);

    protected abstract void onResult(Object result);

    protected abstract int getThreadCount();

    protected abstract int getMaxRetries();

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
        dispatcher.executor.shutdownNow();
    }

    final class Dispatcher {
        final ExecutorService executor = Executors.newFixedThreadPool(getThreadCount());

        void dispatch(final ArrayList batch) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Object result = runTask(batch);
                    for (int i = 0; result == null && i < getMaxRetries(); i++) {
                        result = runTask(batch, Proxy.NO_PROXY);
                    }
                    final Object done = result;
                    if (done != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onResult(done);
                            }
                        });
                    }
                }
            });
        }
    }
}
