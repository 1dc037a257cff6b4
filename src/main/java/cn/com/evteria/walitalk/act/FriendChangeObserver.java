/*
 * Content observer that posts message 10001 to SActMore's handler on any change to the observed
 * data. That handler then recomputes the pending total shown in menu row 3.
 */
package cn.com.evteria.walitalk.act;

import android.database.ContentObserver;
import android.os.Handler;

class FriendChangeObserver extends ContentObserver {

    final SActMore more;
    
    FriendChangeObserver(SActMore param, Handler handler) {
        super(handler);
        more = param;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        more.handler.sendEmptyMessage(10001);
    }
}
