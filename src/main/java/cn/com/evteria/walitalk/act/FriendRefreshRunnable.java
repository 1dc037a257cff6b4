/*
 * Refreshes the message store for the speech activity's current thread, reached through the
 * delete-confirm listener passed in.
 */
package cn.com.evteria.walitalk.act;

import unnamed.MessageStore;

class FriendRefreshRunnable implements Runnable {
	final SpeechDeleteConfirmListener owner;
	
	FriendRefreshRunnable(SpeechDeleteConfirmListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		MessageStore.refresh(owner.speech, owner.speech.threadId);
	}
}
