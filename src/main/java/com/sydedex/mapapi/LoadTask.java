package com.sydedex.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs each queued batch on getLimit() worker threads of priority getPriority(): process() first,
 * then request() for what is left, and hands the result to onResult() on the main thread.
 */
abstract class LoadTask extends BaseTask {
    final RequestQueue requestQueue = new RequestQueue();
    private final Handler handler = new Handler(Looper.getMainLooper());

    LoadTask(HttpResponse host, Context context) {
        super(host, context);
    }

    protected abstract Object process(ArrayList keys);

    protected abstract Object request(ArrayList keys, Proxy proxy);

    protected abstract void onResult(Object result);

    protected abstract int getPriority();

    protected abstract int getLimit();

    /**
     * Drops the batches not yet started.
     */
    public void reset() {
        requestQueue.executor.getQueue().clear();
    }

    private void run(ArrayList keys) {
        Object result = process(keys);
        if (result == null && !keys.isEmpty()) {
            result = request(keys, host.env.proxy());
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

    final class RequestQueue implements ThreadFactory {
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(getLimit(), getLimit(), 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), this);

        RequestQueue() {
            executor.allowCoreThreadTimeOut(true);
        }

        void enqueue(final ArrayList keys) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    LoadTask.this.run(keys);
                }
            });
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "map-loader");
            thread.setPriority(getPriority());
            thread.setDaemon(true);
            return thread;
        }
    }
}
