/*
 * On confirm, runs DeleteFriendTask on a new background thread, so the dialog callback returns
 * without waiting for the task to finish.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final CancelRecommendClickListener owner;

	ConfirmClickListener(
			CancelRecommendClickListener paramCancelRecommendClickListener) {
		this.owner = paramCancelRecommendClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Thread localThread = new Thread(new DeleteFriendTask(this));
		localThread.start();
	}
}
