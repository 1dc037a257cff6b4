/*
 * Content observer that, on any change, drops a pending 1000 message and sends a new one, so
 * changes arriving before the reload runs trigger only one reload.
 */
package cn.com.evteria.walitalk.act;

import android.database.ContentObserver;
import android.os.Handler;

class ThreadsObserver extends ContentObserver {
	final SActTalkList list;

	ThreadsObserver(SActTalkList list, Handler handler) {
		super(handler);
		this.list = list;
	}
	@Override
	public void onChange(boolean selfChange) {
		list.handler.removeMessages(1000);
		list.handler.sendEmptyMessage(1000);
		super.onChange(selfChange);
	}
}
