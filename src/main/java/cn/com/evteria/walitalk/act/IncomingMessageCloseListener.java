/*
 * Click handler that finishes the incoming-message dialog activity without opening anything or
 * changing data.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

class IncomingMessageCloseListener
  implements android.view.View.OnClickListener
{
  final IncomingMessageDialog dialog;

  IncomingMessageCloseListener(IncomingMessageDialog incomingmessagedialog)
  {
    dialog = incomingmessagedialog;
  }

  @Override
  public void onClick(View view)
  {
    dialog.finish();
  }
}
