/*
 * Forwards message-send callbacks to SActSpeech's handler. Completion goes out as 7001 and errors
 * as 7003, each carrying the message id. Storage records the thread id and then sends 7002.
 */
package cn.com.evteria.walitalk.act;

import cn.com.evteria.walitalk.service.MessageCallback;

class SpeechReplyCallback implements MessageCallback {
    final SActSpeech speech;

    SpeechReplyCallback(SActSpeech activity) {
        speech = activity;
    }

    @Override
    public void onComplete(String messageId) {
        speech.handler.sendMessage(speech.handler.obtainMessage(
                7001, messageId));
    }

    @Override
    public void onError(String id, ErrorType status, String error) {
        // Errors with a null id are dropped and never reach the handler.
        if (id != null) {
            speech.handler.sendMessage(speech.handler.obtainMessage(
                    7003, id));
        }// end if
    }// end error();

    @Override
    public void onStored(String id, String threadId) {
        // threadId is set on the callback's thread before 7002 is queued, so the handler already
        // sees the new thread when it processes the message.
        speech.threadId = threadId;
        speech.handler.sendMessage(speech.handler.obtainMessage(
                7002, id));
    }
}
