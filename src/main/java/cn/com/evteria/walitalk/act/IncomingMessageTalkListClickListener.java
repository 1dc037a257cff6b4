/*
 * Click handler that opens SActTalkList from the incoming-message dialog, then finishes the dialog
 * so that going back from the talk list does not show it again.
 */
package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.view.View;

class IncomingMessageTalkListClickListener
  implements android.view.View.OnClickListener
{
  final IncomingMessageDialog dialog;

  IncomingMessageTalkListClickListener(IncomingMessageDialog incomingmessagedialog)
  {
    dialog = incomingmessagedialog;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(dialog, cn.com.evteria.walitalk.act.SActTalkList.class);
    dialog.startActivity(intent);
    dialog.finish();
  }
}
