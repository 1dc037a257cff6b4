/*
 * Dialog confirm handler that empties the conversation list view at once, then queues the deletion
 * task under the "_delete_threads_" key, so the list clears before that task runs.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;

import cn.com.evteria.common.utils.TaskQueues;

class ClearThreadsClickListener implements DialogInterface.OnClickListener {
	final SActTalkList list;

	ClearThreadsClickListener(SActTalkList list) {
		this.list = list;
	}
	public void onClick(DialogInterface dialog, int which) {
		list.listView.clearThreads();
		TaskQueues.submitTask("_delete_threads_",
				new ContentObserverRegistrar(this), 5);
	}
}
