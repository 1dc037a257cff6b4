/*
 * Click handler that sends the editor's text message and only then empties the input, so the text
 * is still there while sendTextMessage runs.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

class SpeechClearClickListener
  implements android.view.View.OnClickListener
{
  final SActSpeech speech;

  SpeechClearClickListener(SActSpeech sactspeech)
  {
    speech = sactspeech;
  }

  @Override
  public void onClick(View view)
  {
    speech.sendTextMessage();
    speech.editorBar.getInput().setText("");
  }
}
