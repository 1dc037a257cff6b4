package cn.com.evteria.walitalk.compenents.menu;

import android.content.Intent;

import cn.com.evteria.walitalk.act.SActNewSearch;

class SearchMenuClickListener implements SMenu.OnMenuClickListener {
    final SMenuBar menuBar;

    SearchMenuClickListener(SMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public void onMenuClick() {
        this.menuBar.friendMenu.setMenuSelected(false);
        this.menuBar.talkMenu.setMenuSelected(false);
        this.menuBar.searchMenu.setMenuSelected(true);
        this.menuBar.moreMenu.setMenuSelected(false);
        if (!(this.menuBar.context instanceof SActNewSearch)) {
            this.menuBar.context.startActivity(new Intent(this.menuBar.context, SActNewSearch.class));
        }
    }
}
