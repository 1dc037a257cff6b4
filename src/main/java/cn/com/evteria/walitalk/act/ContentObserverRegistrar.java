/*
 * Deletes all conversation threads while the talk list's content observer is detached, then
 * reattaches that observer to the threads URI.
 */
package cn.com.evteria.walitalk.act;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

import unnamed.AppLog;
import unnamed.MessageStore;

/**
 * 重新注册会话列表的内容观察者
 */
class ContentObserverRegistrar implements Runnable {
	final ClearThreadsClickListener talkListHolder;

	ContentObserverRegistrar(ClearThreadsClickListener holder) {
		this.talkListHolder = holder;
	}

	@Override
	public void run() {

		/* clean old content observer. */
		try {
			// Unregistering first keeps the observer from reacting to the deletions. A failure
			// here is only logged, so the deletion still runs.
			talkListHolder.list.getContentResolver().unregisterContentObserver
					(talkListHolder.list.contentObserver);
		} catch (Exception e) {
			AppLog.error("TalkList", "", e);
		}

		MessageStore.deleteAllThreads(talkListHolder.list);

		/* register the content observer again */
		try {
			// Registration is restored even if unregistering failed. Passing false for descendants
			// means only the threads URI itself triggers the observer.
			talkListHolder.list.getContentResolver().registerContentObserver(
					WaliMessageProvider.ThreadsColumns.CONTENT_URI, false, talkListHolder.list.contentObserver);
		} catch (Exception e) {
			AppLog.error("TalkList", "", e);
		}
	}
}
