/*
 * Attached to the avatar of SListView type-0 contact rows. A tap passes the whole row, tagged with
 * its Contact, to the list's itemClickListener.onItemClick.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.view.View;

class ContactItemClickListener implements View.OnClickListener {
    final SListView.ContactListAdapter adapter;
    final SContactsListItem contactItem;

    ContactItemClickListener(SListView.ContactListAdapter contactListAdapter, SContactsListItem sContactsListItem) {
        this.adapter = contactListAdapter;
        this.contactItem = sContactsListItem;
    }

    @Override
    public void onClick(View v) {
        this.adapter.getListView().itemClickListener.onItemClick(this.contactItem);
    }
}
