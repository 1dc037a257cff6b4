/*
 * Forwards a tap to the owning SListView's itemClickListener.onItemClick with the bound
 * SBlockListItem. Type-3 rows attach it to their icon view, and the callback field is read at tap
 * time.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.view.View;

class BlockItemClickListener implements View.OnClickListener {
    final SListView.ContactListAdapter adapter;
    final SBlockListItem blockItem;

    BlockItemClickListener(SListView.ContactListAdapter contactListAdapter, SBlockListItem sBlockListItem) {
        this.adapter = contactListAdapter;
        this.blockItem = sBlockListItem;
    }

    @Override
    public void onClick(View v) {
        this.adapter.getListView().itemClickListener.onItemClick(this.blockItem);
    }
}
