package cn.com.evteria.walitalk.compenents.menu;

import android.app.Activity;
import android.content.Intent;

import cn.com.evteria.walitalk.act.SActTalkList;

class TalkMenuClickListener implements SMenu.OnMenuClickListener {
    final SMenuBar menuBar;

    TalkMenuClickListener(SMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public void onMenuClick() {
        this.menuBar.friendMenu.setMenuSelected(false);
        this.menuBar.talkMenu.setMenuSelected(true);
        this.menuBar.searchMenu.setMenuSelected(false);
        this.menuBar.moreMenu.setMenuSelected(false);
        if (!(this.menuBar.context instanceof SActTalkList)) {
            ((Activity) this.menuBar.context).finish();
            Intent intent = new Intent(this.menuBar.context, SActTalkList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.menuBar.context.startActivity(intent);
        }
    }
}
