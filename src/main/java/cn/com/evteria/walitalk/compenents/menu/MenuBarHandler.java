package cn.com.evteria.walitalk.compenents.menu;

import android.os.Handler;
import android.os.Message;

import cn.com.evteria.walitalk.AppFlags;

import unnamed.ContactQueries;
import unnamed.MessageStore;

class MenuBarHandler extends Handler {
    final SMenuBar menuBar;

    MenuBarHandler(SMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public void dispatchMessage(Message msg) {
        if (msg.what == 10001) {
            int messageNewCount = MessageStore.getUnreadCount(this.menuBar.getContext());
            this.menuBar.talkMenu.setBadge(true, messageNewCount);
            AppFlags.silentMode = true;
        } else if (msg.what == 10002) {
            int requestCount = ContactQueries.getRequestCount(this.menuBar.getContext());
            int groupInviateCount = ContactQueries.getVoiceMessageCount(this.menuBar.getContext());
            this.menuBar.moreMenu.setBadge(true, requestCount + groupInviateCount);
        }
    }
}
