/*
 * Relays message service events to the SActSpeech handler. Completion posts 7001, and every error
 * posts 7003, even with a null id. Storing records the thread id, loads the ChatRow from
 * MessageStore on the calling thread and posts it with 5501.
 */
package cn.com.evteria.walitalk.act;

import cn.com.evteria.walitalk.service.MessageCallback;

import unnamed.ChatRow;
import unnamed.MessageStore;

class SpeechLoadCallback implements MessageCallback
{
  final SActSpeech speech;

  SpeechLoadCallback(SActSpeech sactspeech)
  {
    speech = sactspeech;
  }

  @Override
  public void onComplete(String s)
  {
    speech.handler.sendMessage(speech.handler.obtainMessage(7001, s));
  }

  @Override
  public void onError(String s, cn.com.evteria.walitalk.service.MessageCallback.ErrorType errortype, String s1)
  {
    speech.handler.sendMessage(speech.handler.obtainMessage(7003, s));
  }

  @Override
  public void onStored(String s, String s1)
  {
    speech.threadId = s1;
    ChatRow chatmessage2 = MessageStore.loadMessage(speech.getApplicationContext(), s);
    speech.handler.sendMessage(speech.handler.obtainMessage(5501, chatmessage2));
  }
}
