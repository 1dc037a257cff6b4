package com.sydedex.mapapi;

import android.content.Context;

/**
 * A data file (path/fileName) loaded into memory on demand.
 */
abstract class BaseResource {
    protected final Context context;
    protected boolean loaded;
    protected byte[] data;
    protected String path;
    protected String fileName;

    BaseResource(Context context) {
        this.context = context;
    }

    public abstract boolean ensureLoaded();

    public abstract void release();

    protected void unload() {
        data = null;
    }
}
