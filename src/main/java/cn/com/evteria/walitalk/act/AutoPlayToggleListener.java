/*
 * Handles a two-option dialog: index 0 starts a VerifyFriendThread with false and shows
 * options[0], and any other index passes true and shows options[1]. The label changes at once on
 * the calling thread, without waiting for the thread's outcome.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;
import android.view.View;

import cn.com.evteria.walitalk.compenents.SMoreListItem;

final class AutoPlayToggleListener
  implements android.content.DialogInterface.OnClickListener
{
  final MoreMenuClickListener owner;
  final View view;
  final String options[]; 
  AutoPlayToggleListener(MoreMenuClickListener moremenuclicklistener, View view1, String as[])
  {
    owner = moremenuclicklistener;
    view = view1;
    options = as;
  }
  /**
   * Gives the flag to a new VerifyFriendThread built with this listener, then returns at once.
   */
  private void startAutoPlayUpdate(boolean autoPlay)
  {
	new VerifyFriendThread(this, autoPlay).start();
  }
  @Override
  public void onClick(DialogInterface dialoginterface, int i)
  {      
    if(i == 0)
    {
      startAutoPlayUpdate(false);
      ((SMoreListItem)view).setValue(options[0]);
    } else
    {
    	startAutoPlayUpdate(true);
    	((SMoreListItem)view).setValue(options[1]);
    }
  }
}
