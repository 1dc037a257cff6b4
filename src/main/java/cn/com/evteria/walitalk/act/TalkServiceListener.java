/*
 * Passes an image send thread's service callbacks to the chat activity's handler as messages.
 * Completion posts 7001 with the text, an error with a key posts 7003 with that key, and a stored
 * message posts 5301 with the row loaded for its key.
 */
package cn.com.evteria.walitalk.act;

import cn.com.evteria.walitalk.service.MessageCallback;
import unnamed.ChatRow;
import unnamed.MessageStore;

class TalkServiceListener
  implements MessageCallback
{
  final ImageSendThread holder;

  TalkServiceListener(ImageSendThread owner)
  {
	holder = owner;
  }

  @Override
  public void onComplete(String text) {
    holder.activity.handler.sendMessage(holder.activity.handler.obtainMessage(7001, text));
  }

  @Override
  public void onError(String key, MessageCallback.ErrorType errorType, String detail)
  {
    // Errors without a key are dropped, so the handler only gets 7003 when it can tell which
    // message failed.
    if (key == null)
      return;
    holder.activity.handler.sendMessage(holder.activity.handler.obtainMessage(7003, key));
  }

  @Override
  public void onStored(String key, String value)
  {
    // The value from the service is kept as the activity's thread id before the stored row is
    // loaded and posted.
    holder.activity.threadId = value;
    ChatRow chatMessage = MessageStore.loadMessage(holder.activity.getApplicationContext(), key);
    holder.activity.handler.sendMessage(holder.activity.handler.obtainMessage(5301, chatMessage));
  }
}
