/*
 * Handles the group manager screen's messages, with each what code driving one UI step. Leaving
 * the group ends with the progress dialog dismissed and a success or failure toast, and only
 * success finishes the screen. Other codes finish directly, show the progress dialog, open the
 * quit dialog or refresh the member list.
 */
package cn.com.evteria.walitalk.act;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class GroupManagerHandler extends Handler {

	final SActGroupManager groupManager;

	GroupManagerHandler(SActGroupManager activity) {
		this.groupManager = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		if (1001 == msg.what) {
			groupManager.finish();
		} else if (1002 == msg.what) {
			if (groupManager.progressDialog != null
					&& groupManager.progressDialog.isShowing()) {
				groupManager.progressDialog.dismiss();
			}
			Toast.makeText(groupManager, "您已离开该群", Toast.LENGTH_LONG).show();
			groupManager.finish();
		} else if (1003 == msg.what) {
			if (groupManager.progressDialog != null
					&& groupManager.progressDialog.isShowing()) {
				groupManager.progressDialog.dismiss();
			}
			Toast.makeText(groupManager, "离开该群失败", Toast.LENGTH_LONG).show();
		} else if (1004 == msg.what) {
			// The dialog is created only when none exists, so repeated 1004 messages do not stack
			// dialogs.
			if (groupManager.progressDialog == null) {
				groupManager.progressDialog = ProgressDialog.show(groupManager,
						null, "正在向服务器发送请求 请稍侯");
			}
		} else if (1005 == msg.what) {
			// Code 1005 is posted by GroupRefreshClickListener's click.
			groupManager.showQuitDialog();
		} else if (1006 == msg.what) {
			/* 更新 */
			groupManager.memberList.getInfoAdapter().notifyDataSetChanged();
		}
		// Default dispatch still runs after the branch, so any callback or handleMessage also sees
		// each message.
		super.dispatchMessage(msg);
	}
}
