/*
 * On tap, hands the bound SChatListItem to onChatAvatarClick on the chat list's
 * itemAvatarClickListener. That field is looked up through the adapter's getListView when the
 * click happens.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.view.View;

class ChatItemMenuListener implements View.OnClickListener {
    final SChatListView.ChatAdapter adapter;
    final SChatListItem item;

    ChatItemMenuListener(SChatListView.ChatAdapter chatAdapter, SChatListItem sChatListItem) {
        this.adapter = chatAdapter;
        this.item = sChatListItem;
    }

    @Override
    public void onClick(View view) {
        this.adapter.getListView().itemAvatarClickListener.onChatAvatarClick(this.item);
    }
}
