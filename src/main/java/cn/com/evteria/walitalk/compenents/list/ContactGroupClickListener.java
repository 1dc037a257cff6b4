/*
 * Row click handler for SListView type-1 conversation rows. A tap passes the row, whose tag is the
 * thread map built in getView, to itemActionListener.onItemAction.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.view.View;

class ContactGroupClickListener implements View.OnClickListener {
    final SListView.ContactListAdapter adapter;
    final SContactsListItem contactItem;

    ContactGroupClickListener(SListView.ContactListAdapter contactListAdapter, SContactsListItem sContactsListItem) {
        this.adapter = contactListAdapter;
        this.contactItem = sContactsListItem;
    }

    @Override
    public void onClick(View v) {
        this.adapter.getListView().itemActionListener.onItemAction(this.contactItem);
    }
}
