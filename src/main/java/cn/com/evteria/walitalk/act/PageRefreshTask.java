/*
 * Each time it runs, posts message 1006 to the handler of the note handler's activity.
 */
package cn.com.evteria.walitalk.act;

import java.util.TimerTask;

class PageRefreshTask extends TimerTask {
	final NoteHandler owner;

	PageRefreshTask(NoteHandler noteHandler) {
		this.owner = noteHandler;
	}

	@Override
	public void run() {
		owner.activity.handler.sendEmptyMessage(1006);
	}
}
