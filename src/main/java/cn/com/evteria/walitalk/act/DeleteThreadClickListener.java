/*
 * Confirm handler for deleting one conversation. It reads thread_id from the item's tag map,
 * deletes that thread through the message store, then removes the id from the adapter data and
 * refreshes the list.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;

import java.util.HashMap;

import unnamed.MessageStore;

class DeleteThreadClickListener implements DialogInterface.OnClickListener {

	final ContactItemDialogListener threadItemHolder;

	DeleteThreadClickListener(ContactItemDialogListener holder) {
		this.threadItemHolder = holder;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The item tag must be a HashMap with a thread_id entry; any other tag type throws
		// ClassCastException here.
		String selectedTid = ((HashMap<String, String>) threadItemHolder.item
				.getTag()).get("thread_id");
		MessageStore.deleteThread(threadItemHolder.list.getApplicationContext(),
				selectedTid);
		threadItemHolder.list.threadAdapter.getData().remove(selectedTid);
		threadItemHolder.list.threadAdapter.getAdapter().notifyDataSetChanged();
	}
}
