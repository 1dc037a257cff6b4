/*
 * Passes the bound SChatListItem to the chat list's itemClickListener.onChatItemClick when the
 * attached view is tapped. The list is reached through the adapter's getListView at tap time.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.view.View;

class ChatItemClickListener implements View.OnClickListener {
    final SChatListView.ChatAdapter adapter;
    final SChatListItem item;

    ChatItemClickListener(SChatListView.ChatAdapter chatAdapter, SChatListItem sChatListItem) {
        this.adapter = chatAdapter;
        this.item = sChatListItem;
    }

    @Override
    public void onClick(View view) {
        this.adapter.getListView().itemClickListener.onChatItemClick(this.item);
    }
}
