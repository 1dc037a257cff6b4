/*
 * Forwards message-send callbacks to SActSpeech's handler as 7001 on completion and 7003 on error,
 * sending the error even when the id is null. On storage it records the thread id, loads the
 * stored ChatRow through MessageStore and posts it as 5200.
 */
package cn.com.evteria.walitalk.act;

import cn.com.evteria.walitalk.service.MessageCallback;
import unnamed.ChatRow;
import unnamed.MessageStore;

class SpeechStoreCallback implements MessageCallback {
    final SActSpeech speech;

    SpeechStoreCallback(SActSpeech activity) {
        speech = activity;
    }

    @Override
    public void onComplete(String messageId) {
        speech.handler.sendMessage(speech.handler.obtainMessage(
                7001, messageId));
        return;
    }

    @Override
    public void onError(String id, ErrorType status, String error) {
        speech.handler.sendMessage(speech.handler.obtainMessage(
                7003, id));
    }// end error();

    @Override
    public void onStored(String id, String threadId) {
        speech.threadId = threadId;

        // The row is loaded on the callback's thread, so the handler receives a ready ChatRow
        // rather than only its id.
        ChatRow msg2 = MessageStore.loadMessage(speech.getApplicationContext(), id);
        speech.handler.sendMessage(speech.handler.obtainMessage(
                5200, msg2));
    }
}
