/*
 * A request task that builds a MechanismRequest for each input, and on each refresh reports the
 * current zoom area and zoom level to ContactStore.
 */
package com.sydedex.mapapi;

import android.content.Context;

import java.net.Proxy;

final class GridTileTask extends RequestTask {
    public GridTileTask(HttpResponse host, Context context) {
        super(host, context);
    }

    @Override
    public final NetworkRequest createRequest(Object mechanism, Proxy proxy, String userAgent, String host, String port) {
        AnonymousMechanism anonymousMechanism = (AnonymousMechanism) mechanism;
        return new MechanismRequest(anonymousMechanism, proxy, userAgent, host, port);
    }

    @Override
    public final void refresh() {
        // super.refresh increments count first. The first refresh sees 1 and sends nothing, and
        // the second sees 2.
        super.refresh();
        ContactStore.instance().updateLocation(this.host.location.zoomArea(), this.host.location.zoomLevel());
        // send every second refresh once at least 20 entries are queued
        if (this.count % 2 == 0 && 20 <= ContactStore.instance().contacts.size()) {
            newLoader().load(ContactStore.instance().takeContacts(20));
        }
    }
}
