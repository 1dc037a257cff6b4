/*
 * Content observer that posts message 10002 to SActMore's handler on any change. Like 10001, that
 * message recomputes the pending total shown in menu row 3.
 */
package cn.com.evteria.walitalk.act;

import android.database.ContentObserver;
import android.os.Handler;

class MessageChangeObserver extends ContentObserver {

    final SActMore more;
    
    MessageChangeObserver(SActMore param, Handler handler) {
        super(handler);
        more = param;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        more.handler.sendEmptyMessage(10002);
    }
}
