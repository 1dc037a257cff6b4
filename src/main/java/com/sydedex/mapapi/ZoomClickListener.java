/*
 * Zooms the owning map in or out depending on which shared icon the button shows, compared by
 * reference; a button with any other icon does nothing on click.
 */
package com.sydedex.mapapi;

import android.view.View;

final class ZoomClickListener
    implements android.view.View.OnClickListener
{

    private MapView.ZoomButton owner;

    ZoomClickListener(MapView.ZoomButton button)
    {
        owner = button;
    }

    @Override
    public final void onClick(View view)
    {
        if(IconResources.zoomInIcon == owner.icon)
            owner.mapView.controller.zoomIn();
        if(IconResources.zoomOutIcon == owner.icon)
            owner.mapView.controller.zoomOut();
    }
}
