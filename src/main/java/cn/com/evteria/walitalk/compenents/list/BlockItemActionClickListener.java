/*
 * Passes a view click on to the owning item's listener as an onAction call.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.view.View;

class BlockItemActionClickListener implements View.OnClickListener {
    final SBlockListItem owner;

    BlockItemActionClickListener(SBlockListItem item) {
        this.owner = item;
    }

    public void onClick(View v) {
        // The listener is read at click time, so one set later still gets the call; with none set,
        // the click is ignored.
        if (this.owner.listener != null) {
            this.owner.listener.onAction();
        }
    }
}
