package cn.com.evteria.walitalk.compenents.menu;

import android.database.ContentObserver;
import android.os.Handler;

class MoreCountObserver extends ContentObserver {
    final SMenuBar menuBar;

    MoreCountObserver(SMenuBar menuBar, Handler handler) {
        super(handler);
        this.menuBar = menuBar;
    }

    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        this.menuBar.handler.sendEmptyMessage(10002);
    }
}
