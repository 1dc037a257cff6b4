/*
 * Handles a click on a link panel. When the panel has both a web view and a link URL, it loads the
 * URL in the web view, records the link title in the HistoryStore taken from the map context's
 * services, and dismisses the panel.
 */
package com.sydedex.mapapi;

import android.view.View;

final class LinkClickListener implements View.OnClickListener {
    private MapView.LinkPanel owner;

    LinkClickListener(MapView.LinkPanel panel) {
        owner = panel;
    }

    @Override
    public final void onClick(View view) {
        if (owner.webView != null && owner.link.url != null) {
            owner.webView.loadUrl(owner.link.url);
            ((HistoryStore) owner.mapView.mapContext.services.getService(3)).add(new HistoryEntry(owner.link.title));
            owner.dismiss();
        }
    }
}
