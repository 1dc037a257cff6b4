/*
 * Confirmation handler that clears the chat list views at once, then submits a
 * FriendRefreshRunnable to TaskQueues under the "delete_speech_list" key.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;

import cn.com.evteria.common.utils.TaskQueues;

class SpeechDeleteConfirmListener
  implements android.content.DialogInterface.OnClickListener
{
  final SActSpeech speech;

  SpeechDeleteConfirmListener(SActSpeech sactspeech)
  {
    speech = sactspeech;
  }

  @Override
  public void onClick(DialogInterface dialoginterface, int i)
  {
    speech.chatList.removeAllViews();
    TaskQueues.submitTask("delete_speech_list", new FriendRefreshRunnable(this), 1);
  }
}
