/*
 * On tap, passes the bound SGroupInfoItem to the group-info list's itemClickListener.onItemClick.
 * That field is read through the adapter at click time.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.view.View;

class GroupInfoItemClickListener implements View.OnClickListener {
    final SGroupInfoListView.GroupInfoAdapter adapter;
    final SGroupInfoItem item;

    GroupInfoItemClickListener(SGroupInfoListView.GroupInfoAdapter groupInfoAdapter, SGroupInfoItem sGroupInfoItem) {
        this.adapter = groupInfoAdapter;
        this.item = sGroupInfoItem;
    }

    @Override
    public void onClick(View view) {
        this.adapter.getListView().itemClickListener.onItemClick(this.item);
    }
}
