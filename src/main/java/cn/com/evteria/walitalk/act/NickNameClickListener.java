/*
 * Click handler that saves the typed nickname and moves on to SActLoading. An empty input shows a
 * short toast instead. When external storage is not mounted, a warning dialog appears first, and
 * saving waits for its button, which runs NickNameConfirmListener.
 */
package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import unnamed.UserPrefs;

class NickNameClickListener
  implements android.view.View.OnClickListener
{
  final SActNickName nickNameActivity;

  NickNameClickListener(SActNickName sactnickname)
  {
    nickNameActivity = sactnickname;
  }

  @Override
  public void onClick(View view)
  {
	  if(nickNameActivity.inputBox.isEmpty()){
		  Toast.makeText(nickNameActivity, nickNameActivity.getResources().getString(0x7f0a0023),Toast.LENGTH_SHORT).show();
	  }else{
		  if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			  new android.app.AlertDialog.Builder(nickNameActivity).setTitle("温馨提示").setMessage("由于您的手机中没有安装存储卡或正在使用中，我们将无法保存您的聊天记录，当您收到语聊消息播放一次之后，将被自动删除。")
	  	      .setPositiveButton("关闭", new NickNameConfirmListener(this)).show();
		  }else{
			  // Uses the same save, start and finish steps as NickNameConfirmListener, so a change
			  // here must be made there too.
			  UserPrefs userprefs = UserPrefs.getInstance();
		      userprefs.beginEdit();
		      userprefs.put("NickName", nickNameActivity.inputBox.getText(0));
		      userprefs.endEdit();
		      nickNameActivity.startActivity(new Intent(nickNameActivity, cn.com.evteria.walitalk.act.SActLoading.class));
		      nickNameActivity.finish();  
		  }
	  }
    
  }
}
