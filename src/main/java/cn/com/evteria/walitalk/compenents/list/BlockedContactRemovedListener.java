/*
 * Runs when a blocked-contact row fires its OnActionListener. It removes the bound contact from
 * the SListView's shared contacts list and refreshes the rows. It then calls
 * TalkService.markContactUnread with the contact's uid, and shows an "unblock succeeded" toast
 * only when that call returns true.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.widget.Toast;

import cn.com.evteria.walitalk.service.TalkService;

import unnamed.Contact;

class BlockedContactRemovedListener implements SBlockListItem.OnActionListener {
    final SListView.ContactListAdapter adapter;
    final Contact contact;

    BlockedContactRemovedListener(SListView.ContactListAdapter contactListAdapter, Contact contact) {
        this.adapter = contactListAdapter;
        this.contact = contact;
    }

    @Override
    public void onAction() {
        this.adapter.getListView().contacts.remove(this.contact);
        // adapter is null while the view is detached, so the refresh is skipped then.
        if (this.adapter.getListView().adapter != null) {
            this.adapter.getListView().adapter.notifyDataSetChanged();
        }
        String uid = this.contact.getUid();
        if (TalkService.getInstance().markContactUnread(uid)) {
            Toast.makeText(this.adapter.getListView().context, "取消屏蔽成功", 0).show();
        }
    }
}
