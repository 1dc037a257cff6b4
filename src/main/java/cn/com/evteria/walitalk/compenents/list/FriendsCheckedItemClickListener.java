/*
 * On tap, passes the bound SFriendsCheckedItem to onContactItemClick on the checked list's
 * itemLayoutHelper. That helper is reached through the adapter's getListView when the click
 * happens.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.view.View;

class FriendsCheckedItemClickListener implements View.OnClickListener {
    final SCheckedListView.ContactAdapter adapter;
    final SFriendsCheckedItem item;

    FriendsCheckedItemClickListener(SCheckedListView.ContactAdapter contactAdapter, SFriendsCheckedItem sFriendsCheckedItem) {
        this.adapter = contactAdapter;
        this.item = sFriendsCheckedItem;
    }

    @Override
    public void onClick(View view) {
        this.adapter.getListView().itemLayoutHelper.onContactItemClick(this.item);
    }
}
