package cn.com.evteria.walitalk.compenents.menu;

import android.app.Activity;
import android.content.Intent;

import cn.com.evteria.walitalk.act.SActMore;

class MoreMenuClickListener implements SMenu.OnMenuClickListener {
    final SMenuBar menuBar;

    MoreMenuClickListener(SMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public void onMenuClick() {
        this.menuBar.friendMenu.setMenuSelected(false);
        this.menuBar.talkMenu.setMenuSelected(false);
        this.menuBar.searchMenu.setMenuSelected(false);
        this.menuBar.moreMenu.setMenuSelected(true);
        if (!(this.menuBar.context instanceof SActMore)) {
            ((Activity) this.menuBar.context).finish();
            Intent intent = new Intent(this.menuBar.context, SActMore.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.menuBar.context.startActivity(intent);
        }
    }
}
