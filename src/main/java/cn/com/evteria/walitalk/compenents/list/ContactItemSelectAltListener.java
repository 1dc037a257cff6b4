/*
 * Attached to the avatar of SListView type-2 rows. A tap passes the row, tagged with its Contact,
 * to the list's itemClickListener.onItemClick, read at click time.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.view.View;

class ContactItemSelectAltListener implements View.OnClickListener {
    final SListView.ContactListAdapter adapter;
    final SContactsListItem contactItem;

    ContactItemSelectAltListener(SListView.ContactListAdapter contactListAdapter, SContactsListItem sContactsListItem) {
        this.adapter = contactListAdapter;
        this.contactItem = sContactsListItem;
    }

    @Override
    public void onClick(View v) {
        this.adapter.getListView().itemClickListener.onItemClick(this.contactItem);
    }
}
