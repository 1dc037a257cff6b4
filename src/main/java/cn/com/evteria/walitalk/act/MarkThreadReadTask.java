/*
 * Runnable that marks the open thread's messages read through the activity, then sets read to 1 in
 * the message provider for that thread's unread rows.
 */
package cn.com.evteria.walitalk.act;

import android.content.ContentValues;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

class MarkThreadReadTask implements Runnable {
	final SActSpeech speech;

	MarkThreadReadTask(SActSpeech speech) {
		this.speech = speech;
	}
	public void run() {
		speech.markMessagesRead(speech.threadId);
		ContentValues values = new ContentValues();
		// 将所有未读改为已读
		values.put("read", "1");
		// Only rows with type 1 and content type 0, 3 or 7 are changed; the thread id is
		// concatenated into the selection, and no arguments are passed.
		speech.getContentResolver()
				.update(
						WaliMessageProvider.MessageColumns.CONTENT_URI,
						values,
						"read=0 and (contenttype=0 or contenttype=7 or contenttype=3) and type=1 and thread_id="
								+ speech.threadId, null);
	}
}
