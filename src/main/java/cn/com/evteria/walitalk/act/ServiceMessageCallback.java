/*
 * Passes send-service callbacks to the speech screen's handler as messages: 7001 with the id on
 * completion, 7003 with the id on error, and 5000 with the loaded row once a message is stored.
 */
package cn.com.evteria.walitalk.act;

import cn.com.evteria.walitalk.service.MessageCallback;

import unnamed.ChatRow;
import unnamed.MessageStore;

class ServiceMessageCallback implements MessageCallback {

	final SpeechRecorderListener ffHolder;

	ServiceMessageCallback(SpeechRecorderListener holder) {
		this.ffHolder = holder;
	}

	@Override
	public void onComplete(String messageId) {
		ffHolder.speech.handler.sendMessage(ffHolder.speech.handler.obtainMessage(7001,
				messageId));
	}

	@Override
	public void onError(String messageId, ErrorType errorType, String errorDesc) {
		// An error without a message id posts nothing.
		if (messageId != null) {
			ffHolder.speech.handler.sendMessage(ffHolder.speech.handler.obtainMessage(7003,
					messageId));
		}
	}

	@Override
	public void onStored(String messageId, String threadId) {
		// The thread id is saved before the row is loaded and posted, so the speech screen works
		// with the thread the message was stored in.
		ffHolder.speech.threadId = threadId;
		ChatRow msg = MessageStore.loadMessage(ffHolder.speech.getApplicationContext(),
				messageId);
		ffHolder.speech.handler.sendMessage(ffHolder.speech.handler
				.obtainMessage(5000, msg));
	}
}
