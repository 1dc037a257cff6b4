/*
 * On an ordinary tap, not a long press, passes the bound SGroupInfoItem to onItemLongClick on the
 * group-info list's itemLongClickListener. That field is read through the adapter at click time.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.view.View;

class GroupInfoItemRemoveListener implements View.OnClickListener {
    final SGroupInfoListView.GroupInfoAdapter adapter;
    final SGroupInfoItem item;

    GroupInfoItemRemoveListener(SGroupInfoListView.GroupInfoAdapter groupInfoAdapter, SGroupInfoItem sGroupInfoItem) {
        this.adapter = groupInfoAdapter;
        this.item = sGroupInfoItem;
    }

    @Override
    public void onClick(View view) {
        this.adapter.getListView().itemLongClickListener.onItemLongClick(this.item);
    }
}
