/*
 * Confirmation handler that closes the dialog and sets "request" to "0" on every contact row,
 * since a null selection matches all rows. It then deletes system rows whose type is 1 and
 * refreshes the owner's favorite list so the list shows both changes. The provider calls run on
 * the dialog's UI thread.
 */
package cn.com.evteria.walitalk.act;

import android.content.ContentValues;
import android.content.DialogInterface;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

class ClearMessagesConfirmListener
  implements android.content.DialogInterface.OnClickListener
{
  final FavoriteClearClickListener clearListener;

  ClearMessagesConfirmListener(FavoriteClearClickListener favoriteclearclicklistener)
  {
    clearListener = favoriteclearclicklistener;
  }

  @Override
  public void onClick(DialogInterface dialoginterface, int i)
  {
    dialoginterface.dismiss();
    ContentValues contentvalues = new ContentValues();
    contentvalues.put("request", "0");
    clearListener.owner.getContentResolver().update(WaliMessageProvider.ContactColumns.CONTENT_URI, contentvalues, null, null);
    clearListener.owner.getContentResolver().delete(cn.com.evteria.walitalk.provider.WaliMessageProvider.SystemColumns.CONTENT_URI, "type=1", null);
    clearListener.owner.favoriteList.refresh();
  }
}
