/*
 * Handler that reloads the conversation threads on message 1000, then lets the base class dispatch
 * as usual.
 */
package cn.com.evteria.walitalk.act;

import android.os.Handler;
import android.os.Message;

class ListRefreshHandler extends Handler {
	final SActTalkList list;

	ListRefreshHandler(SActTalkList list) {
		this.list = list;
	}
	@Override
	public void dispatchMessage(Message msg) {
		if (msg.what == 1000) {
			list.loadThreads();
		}
		super.dispatchMessage(msg);
	}
}
