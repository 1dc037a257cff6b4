/*
 * Checks the phone number on click, then sends a random verification code to it by SMS. The checks
 * run in order: empty input, agreement not accepted (agreeFlag -1), a length other than 11, and
 * first three digits missing from the allowed prefix list. Each failed check stops with a toast.
 * On success it shows a progress dialog, stores the number and code on the welcome screen,
 * registers SmsSentReceiver and sends the text with a PendingIntent that fires the sent broadcast.
 */
package cn.com.evteria.walitalk.act;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * 给用户发送验证码
 */
class SendSmsCodeClickListener implements View.OnClickListener {

	final SActWelcome welcomeActivity;

	SendSmsCodeClickListener(SActWelcome welcome) {
		this.welcomeActivity = welcome;
	}

	@Override
	public void onClick(View v) {
		String number = welcomeActivity.phoneInput.getText().toString().trim();
		if (number.length() == 0) {
			Toast.makeText(welcomeActivity, "请输入您的手机号码", Toast.LENGTH_SHORT)
					.show();
		} else if (welcomeActivity.agreeFlag == -1) {
			Toast.makeText(welcomeActivity, "请阅读并同意隐私保护协议",
					Toast.LENGTH_SHORT).show();
		} else if (welcomeActivity.phoneInput.getText().toString().length() != 11) {
			Toast.makeText(welcomeActivity, "请输入11位的手机号码",
					Toast.LENGTH_SHORT).show();
		} else if (!"134、135、136、137、138、139、147、150、151、152、157、158、159、182、187、188、130、131、132、145、155、156、186、185、133、153、180、189"
				.contains(welcomeActivity.phoneInput.getText().toString()
						.substring(0, 3))) {
			Toast.makeText(welcomeActivity, "请输入正确的手机号码",
					Toast.LENGTH_SHORT).show();
		} else if (welcomeActivity.phoneInput.getText().toString().length() > 15) {
			Toast.makeText(welcomeActivity, "请输入正确的手机号码",
					Toast.LENGTH_SHORT).show();
		} else {
			welcomeActivity.progressDialog = ProgressDialog.show(welcomeActivity, "",
					"请稍候,正在验证您的手机号码...", true);

			welcomeActivity.phoneNumber = welcomeActivity.phoneInput.getText().toString()
					.trim();
			welcomeActivity.verifyCode = welcomeActivity.randomCode();

			// 注册短信发送结果的广播接收器
			IntentFilter smsSentFilter = new IntentFilter("cn.com.evteria.walitalk.SmsSent");
			// The receiver is registered before sending so the sent broadcast has a listener. On
			// receipt it unregisters itself and starts the SMS listener.
			BroadcastReceiver smsSentReceiver = new SmsSentReceiver(this);
			welcomeActivity.registerReceiver(smsSentReceiver, smsSentFilter);

			// 发送短信
			SmsManager smsManager = SmsManager.getDefault();
			try {
				// Request code 0 with flags 0 lets an existing matching PendingIntent be reused
				// for this broadcast.
				PendingIntent sentPintent = PendingIntent.getBroadcast(welcomeActivity, 0,
						new Intent("cn.com.evteria.walitalk.SmsSent"), 0);
				smsManager.sendTextMessage(welcomeActivity.phoneInput.getText().toString()
						.trim(), null, welcomeActivity.verifyCode, sentPintent, null);
			} catch (Exception e) {
				// A send failure is only logged, and the progress dialog stays as shown.
				Log.e("SmsSending", "SendException", e);
			}
		}
	}
}
