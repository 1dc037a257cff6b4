/*
 * Dialog button handler that closes the dialog, then empties the code input of the activity
 * reached through the owning IdentifyClickListener.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;

class ClearInputListener
  implements android.content.DialogInterface.OnClickListener
{
  final IdentifyClickListener identifyListener;

  ClearInputListener(IdentifyClickListener identifyclicklistener)
  {
    identifyListener = identifyclicklistener;
  }

  @Override
  public void onClick(DialogInterface dialoginterface, int i)
  {
    dialoginterface.dismiss();
    identifyListener.identifyActivity.codeInput.setText("");
  }
}
