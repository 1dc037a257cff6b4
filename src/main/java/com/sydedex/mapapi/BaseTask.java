package com.sydedex.mapapi;

import android.content.Context;

/**
 * A job of the map host; each hook does nothing unless overridden.
 */
abstract class BaseTask {
    protected HttpResponse host;
    protected Context context;

    BaseTask(HttpResponse host, Context context) {
        this.host = host;
        this.context = context;
    }

    public void refresh() {
    }

    public void startLoading() {
    }

    public void stopLoading() {
    }
}
