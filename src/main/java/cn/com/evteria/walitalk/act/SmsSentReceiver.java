/*
 * Waits for the SMS-sent broadcast, then unregisters itself so it acts only once and tells the
 * welcome screen to start listening for the incoming code.
 */
package cn.com.evteria.walitalk.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 短信发送结果的广播接收器
 */
class SmsSentReceiver extends BroadcastReceiver {

	final SendSmsCodeClickListener byHolder;

	SmsSentReceiver(SendSmsCodeClickListener holder) {
		this.byHolder = holder;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("cn.com.evteria.walitalk.SmsSent".equals(action)) {
			byHolder.welcomeActivity.unregisterReceiver(this);
			byHolder.welcomeActivity.startSmsListener();
		}
	}
}
