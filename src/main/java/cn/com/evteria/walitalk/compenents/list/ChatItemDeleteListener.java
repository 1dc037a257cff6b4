/*
 * On tap, hands the bound SChatListItem to openLocation on the chat list's itemLongClickListener.
 * That field is looked up through the adapter at each click, not captured.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.view.View;

class ChatItemDeleteListener implements View.OnClickListener {
    final SChatListView.ChatAdapter adapter;
    final SChatListItem item;

    ChatItemDeleteListener(SChatListView.ChatAdapter chatAdapter, SChatListItem sChatListItem) {
        this.adapter = chatAdapter;
        this.item = sChatListItem;
    }

    @Override
    public void onClick(View view) {
        this.adapter.getListView().itemLongClickListener.openLocation(this.item);
    }
}
