/*
 * Applies the choice from a two-option dialog: index 0 turns AppFlags.connecting on, and any other
 * index turns it off. The clicked SMoreListItem then shows the matching label, and the flag is
 * saved to UserPrefs as "true" or "false" under "AutoPlay".
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;
import android.view.View;

import cn.com.evteria.walitalk.AppFlags;
import cn.com.evteria.walitalk.compenents.SMoreListItem;

import unnamed.UserPrefs;

final class AutoPlayOptionListener
  implements android.content.DialogInterface.OnClickListener
{
  final MoreMenuClickListener owner;
  final View view;
  /**
   * Needs at least two entries, with index 0 labelling the on state and index 1 the off state;
   * fewer entries throw ArrayIndexOutOfBoundsException when clicked.
   */
  final String options[]; 
  AutoPlayOptionListener(MoreMenuClickListener moremenuclicklistener, View view1, String as[])
  {
    owner = moremenuclicklistener;
    view = view1;
    options = as;
  }
  @Override
  public void onClick(DialogInterface dialoginterface, int i)
  {      
    if(i == 0)
    {
      AppFlags.connecting = true;
      ((SMoreListItem)view).setValue(options[0]);
    } else
    {
      AppFlags.connecting = false;
      ((SMoreListItem)view).setValue(options[1]);
    }
    
    // Written after the flag changes, so the stored text always matches AppFlags.connecting.
    UserPrefs userprefs = UserPrefs.getInstance();
    userprefs.put("AutoPlay", Boolean.toString(AppFlags.connecting));
    userprefs.save();
  }
}
