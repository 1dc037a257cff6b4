/*
 * Timer task that, if the activity is still loading when it fires, clears the loading flag and the
 * timer reference, then posts message 1005.
 */
package cn.com.evteria.walitalk.act;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
	final NoteHandler task;

	RefreshTimerTask(NoteHandler task) {
		this.task = task;
	}
	@Override
	public void run() {
		if (task.activity.loading) {
			task.activity.loading = false;
			task.activity.refreshTimer = null;
			task.activity.handler.sendEmptyMessage(1005);
		}
	}
}
