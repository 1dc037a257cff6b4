/*
 * Button handler for the storage warning dialog. It saves the nickname from the SActNickName's
 * first input inside beginEdit/endEdit, starts SActLoading and finishes the nickname screen,
 * exactly as NickNameClickListener does when storage is mounted.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;
import android.content.Intent;

import unnamed.UserPrefs;

class NickNameConfirmListener
  implements android.content.DialogInterface.OnClickListener
{
  final NickNameClickListener nickNameClick;

  NickNameConfirmListener(NickNameClickListener nicknameclicklistener)
  {
	  nickNameClick = nicknameclicklistener;
  }

  @Override
  public void onClick(DialogInterface dialoginterface, int i)
  {
      UserPrefs userprefs = UserPrefs.getInstance();
      userprefs.beginEdit();
      userprefs.put("NickName", nickNameClick.nickNameActivity.inputBox.getText(0));
      userprefs.endEdit();
      nickNameClick.nickNameActivity.startActivity(new Intent(nickNameClick.nickNameActivity, cn.com.evteria.walitalk.act.SActLoading.class));
      nickNameClick.nickNameActivity.finish();
  }
}
