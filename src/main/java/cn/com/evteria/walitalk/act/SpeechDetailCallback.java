/*
 * Relays message service events to the SActSpeech handler. Completion posts 7001 with the id, and
 * an error posts 7003 only when an id is given. Storing records the thread id, then loads the row
 * and posts it with 5200.
 */
package cn.com.evteria.walitalk.act;

import cn.com.evteria.walitalk.service.MessageCallback;

import unnamed.ChatRow;
import unnamed.MessageStore;

class SpeechDetailCallback implements MessageCallback
{
  final SActSpeech speech;

  SpeechDetailCallback(SActSpeech sactspeech)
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
    if(s != null)
      speech.handler.sendMessage(speech.handler.obtainMessage(7003, s));
  }

  @Override
  public void onStored(String s, String s1)
  {
    // Set before the row is posted, so code handling 5200 reads the new thread id.
    speech.threadId = s1;
    // Loads the stored message here and posts the ChatRow object, not its id.
    ChatRow chatmessage2 = MessageStore.loadMessage(speech.getApplicationContext(), s);
    speech.handler.sendMessage(speech.handler.obtainMessage(5200, chatmessage2));
  }
}
