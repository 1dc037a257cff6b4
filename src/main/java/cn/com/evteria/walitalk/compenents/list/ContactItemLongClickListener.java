/*
 * Long-press handler for SListView type-1 conversation rows. It passes the row to
 * itemLongClickListener.onContactSelected and returns true, consuming the press so no ordinary
 * click follows it.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.view.View;

class ContactItemLongClickListener implements View.OnLongClickListener {
    final SListView.ContactListAdapter adapter;
    final SContactsListItem contactItem;

    ContactItemLongClickListener(SListView.ContactListAdapter contactListAdapter, SContactsListItem sContactsListItem) {
        this.adapter = contactListAdapter;
        this.contactItem = sContactsListItem;
    }

    @Override
    public boolean onLongClick(View v) {
        this.adapter.getListView().itemLongClickListener.onContactSelected(this.contactItem);
        return true;
    }
}
