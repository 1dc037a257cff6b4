/*
 * Opens the privacy agreement text, taken from a string resource, in a message dialog with a close
 * button. The dialog is kept in privacyDialog, and RetryCallback receives this listener.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

import unnamed.MessageDialog;

/**
 * 点击弹出隐私保护的协议
 */
class PrivacyClickListener implements View.OnClickListener {

	final SActWelcome welcomeActivity;

	MessageDialog privacyDialog;

	PrivacyClickListener(SActWelcome welcome) {
		this.welcomeActivity = welcome;
	}

	@Override
	public void onClick(View v) {
		// 弹出隐私保护对话框
		privacyDialog = new MessageDialog(welcomeActivity, "隐私保护协议",
				welcomeActivity.getResources().getString(2131296379), "关闭", null,
				new RetryCallback(this));
	}

}
