/*
 * Runnable that marks the SActSpeech as not loaded, then calls its onContentReady.
 */
package cn.com.evteria.walitalk.act;

class SpeechRefreshTask
  implements Runnable
{
  final SActSpeech speech;

  SpeechRefreshTask(SActSpeech sactspeech)
  {
    speech = sactspeech;
  }

  @Override
  public void run()
  {
    speech.setLoaded(false);
    speech.onContentReady();
  }
}
