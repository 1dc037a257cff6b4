/*
 * Finds the clicked view's index among the first four views of the tab bar and passes it to the
 * bar's listener. A view that is not among them is reported as -1.
 */
package com.sydedex.mapapi;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    private MapView.TabBar tabs;

    TabClickListener(MapView.TabBar tabs) {
        this.tabs = tabs;
    }

    @Override
    public final void onClick(View view) {
        int index = -1;
        for (int i = 0; i < 4; i++) {
            if (this.tabs.views[i].equals(view)) {
                index = i;
                break;
            }
        }
        if (this.tabs.clickListener != null) {
            this.tabs.clickListener.onSelect(index);
        }
    }
}
