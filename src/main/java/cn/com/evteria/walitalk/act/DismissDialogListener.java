/*
 * Dialog button handler that only dismisses the dialog and changes no data, unlike
 * ClearMessagesConfirmListener, which has the same kind of owner.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;

class DismissDialogListener
  implements android.content.DialogInterface.OnClickListener
{
  final FavoriteClearClickListener clearListener;

  DismissDialogListener(FavoriteClearClickListener favoriteclearclicklistener)
  {
    clearListener = favoriteclearclicklistener;
  }

  @Override
  public void onClick(DialogInterface dialoginterface, int i)
  {
    dialoginterface.dismiss();
  }
}
