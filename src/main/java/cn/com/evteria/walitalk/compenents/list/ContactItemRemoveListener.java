/*
 * Row click handler for SListView type-2 rows, the contact rows with an account subtitle. A tap
 * passes the row, tagged with its Contact, to itemActionListener.onItemAction.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.view.View;

class ContactItemRemoveListener implements View.OnClickListener {
    final SListView.ContactListAdapter adapter;
    final SContactsListItem contactItem;

    ContactItemRemoveListener(SListView.ContactListAdapter contactListAdapter, SContactsListItem sContactsListItem) {
        this.adapter = contactListAdapter;
        this.contactItem = sContactsListItem;
    }

    @Override
    public void onClick(View v) {
        this.adapter.getListView().itemActionListener.onItemAction(this.contactItem);
    }
}
