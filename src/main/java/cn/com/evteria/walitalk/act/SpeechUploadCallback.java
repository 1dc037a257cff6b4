/*
 * Relays message service events to the SActSpeech handler: 7001 with the id on completion, and
 * 7003 on error only when an id is given. Storing records the new thread id before posting 7002
 * with the message id.
 */
package cn.com.evteria.walitalk.act;

import cn.com.evteria.walitalk.service.MessageCallback;

class SpeechUploadCallback implements MessageCallback
{
  final SActSpeech speech;

  SpeechUploadCallback(SActSpeech sactspeech)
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
    speech.threadId = s1;
    speech.handler.sendMessage(speech.handler.obtainMessage(7002, s));
  }
}
