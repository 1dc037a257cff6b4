package cn.com.evteria.walitalk.compenents.menu;

import android.app.Activity;
import android.content.Intent;

import cn.com.evteria.walitalk.act.SActFriend;

class FriendMenuClickListener implements SMenu.OnMenuClickListener {
    final SMenuBar menuBar;

    FriendMenuClickListener(SMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public void onMenuClick() {
        this.menuBar.friendMenu.setMenuSelected(true);
        this.menuBar.talkMenu.setMenuSelected(false);
        this.menuBar.searchMenu.setMenuSelected(false);
        this.menuBar.moreMenu.setMenuSelected(false);
        if (!(this.menuBar.context instanceof SActFriend)) {
            ((Activity) this.menuBar.context).finish();
            Intent intent = new Intent(this.menuBar.context, SActFriend.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.menuBar.context.startActivity(intent);
        }
    }
}
