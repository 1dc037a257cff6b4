/*
 * Stores the clicked item index as the notification mode in AppFlags.unreadCount. It then shows
 * the matching label on the SMoreListItem and saves the mode to UserPrefs as a string under
 * "Notification_mode".
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;
import android.view.View;

import cn.com.evteria.walitalk.AppFlags;
import cn.com.evteria.walitalk.compenents.SMoreListItem;

import unnamed.UserPrefs;

final class NotificationModeListener
  implements android.content.DialogInterface.OnClickListener
{
  final MoreMenuClickListener owner;
  final View view;  
  NotificationModeListener(MoreMenuClickListener moremenuclicklistener, View view1)
  {
    owner = moremenuclicklistener;
    view = view1;
  }
  @Override
  public void onClick(DialogInterface dialoginterface, int i)
  {
    // The index goes straight into SActMore.notifyModeLabels, so the dialog must offer no more
    // items than that array holds, or this throws ArrayIndexOutOfBoundsException.
    AppFlags.unreadCount = i;
    ((SMoreListItem)view).setValue(owner.more.getResources().getString(SActMore.notifyModeLabels[AppFlags.unreadCount]));
    UserPrefs userprefs = UserPrefs.getInstance();
    userprefs.put("Notification_mode", Integer.toString(AppFlags.unreadCount));
    userprefs.save();
  }
}
