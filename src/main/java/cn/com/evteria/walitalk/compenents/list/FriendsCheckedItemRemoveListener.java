/*
 * On tap, passes the bound SFriendsCheckedItem to onContactClick on the checked list's listener
 * field. That field is read through the adapter's getListView at click time.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.view.View;

class FriendsCheckedItemRemoveListener implements View.OnClickListener {
    final SCheckedListView.ContactAdapter adapter;
    final SFriendsCheckedItem item;

    FriendsCheckedItemRemoveListener(SCheckedListView.ContactAdapter contactAdapter, SFriendsCheckedItem sFriendsCheckedItem) {
        this.adapter = contactAdapter;
        this.item = sFriendsCheckedItem;
    }

    @Override
    public void onClick(View view) {
        this.adapter.getListView().listener.onContactClick(this.item);
    }
}
