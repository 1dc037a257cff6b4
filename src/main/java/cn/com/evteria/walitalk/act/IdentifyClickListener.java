/*
 * Checks the entered verification code on click. Empty input gets a toast. A match with
 * identifyType stores the phone number and state in UserPrefs and moves to the nickname step. A
 * mismatch shows an alert whose button uses ClearInputListener.
 */
package cn.com.evteria.walitalk.act;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import unnamed.UserPrefs;

class IdentifyClickListener implements View.OnClickListener {

	final SActIdentify identifyActivity;
	IdentifyClickListener(SActIdentify identify){
		this.identifyActivity = identify;
	}
	@Override
	public void onClick(View v) {
		// Only the empty check trims. The comparison below uses the raw text, so surrounding
		// spaces make the match fail.
		if (identifyActivity.codeInput.getText().toString().trim().length() == 0) {
			Toast.makeText(identifyActivity, "请输入您的验证码",
					Toast.LENGTH_SHORT).show();
		} else {
			// 判断验证码是否正确
			if (identifyActivity.codeInput.getText().toString()
					.equals(identifyActivity.identifyType)) {
				// 正确保存验证码，和手机号
				UserPrefs.getInstance().put("Msisdn", identifyActivity.phoneNumber);
				UserPrefs.getInstance().put("State", identifyActivity.states);
				// Saving persists both values before openNickName moves on from this screen.
				UserPrefs.getInstance().save();
				identifyActivity.openNickName();
			} else {
				// 不正确弹出对话框
				AlertDialog.Builder builder = new AlertDialog.Builder(
						identifyActivity);
				builder.setTitle("提示");
				builder.setMessage(identifyActivity.getResources().getString(
						2131296326));
				builder.setPositiveButton("确定", new ClearInputListener(this));
				builder.show();
			}
		}
	}
}
