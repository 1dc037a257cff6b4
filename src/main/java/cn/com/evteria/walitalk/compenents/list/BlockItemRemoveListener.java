/*
 * Forwards a tap on a type-3 blocked-contact row to the SListView's
 * itemActionListener.onItemAction with that row. getView attaches a new instance on every bind, so
 * recycled rows report their current item.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.view.View;

class BlockItemRemoveListener implements View.OnClickListener {
    final SListView.ContactListAdapter adapter;
    final SBlockListItem blockItem;

    BlockItemRemoveListener(SListView.ContactListAdapter contactListAdapter, SBlockListItem sBlockListItem) {
        this.adapter = contactListAdapter;
        this.blockItem = sBlockListItem;
    }

    @Override
    public void onClick(View v) {
        this.adapter.getListView().itemActionListener.onItemAction(this.blockItem);
    }
}
