/*
 * Loads the resource's data through MessageQueryHelper once and marks it loaded only when data
 * came back. release unloads it, so the next ensureLoaded loads it again.
 */
package com.sydedex.mapapi;

import android.content.Context;

final class ResourceLoader extends BaseResource {
    public ResourceLoader(Context context) {
        super(context);
    }

    @Override
    public final boolean ensureLoaded() {
        if (!this.loaded) {
            this.data = MessageQueryHelper.load(this.path, this.fileName);
            if (this.data == null) {
                this.data = MessageQueryHelper.load(this.path, this.fileName);
            }
            this.loaded = this.data != null;
        }
        return this.loaded;
    }

    @Override
    public final void release() {
        this.unload();
        this.loaded = false;
    }
}
