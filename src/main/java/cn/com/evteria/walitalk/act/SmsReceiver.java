/*
 * Watches incoming SMS while the welcome screen waits for its verification text. It builds a
 * message from each PDU and checks whether the body contains the code sent earlier. On the first
 * match it stops the broadcast, marks the code received and saves the formatted number with a 0086
 * prefix, plus the state, to UserPrefs. It then dismisses the progress dialog, cancels the
 * countdown timer and opens the nickname screen.
 */
package cn.com.evteria.walitalk.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import unnamed.PhoneNumberFormatter;
import unnamed.UserPrefs;

/**
 * 短信接收处理
 */
class SmsReceiver extends BroadcastReceiver {
	final SActWelcome welcomeActivity;

	SmsReceiver(SActWelcome welcome) {
		this.welcomeActivity = welcome;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Extract message
		if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			Object[] pdus = (Object[]) bundle.get("pdus");
			if (pdus != null) {
				SmsMessage[] message = new SmsMessage[pdus.length];
				for (int i = 0; i < pdus.length; i++) {
					message[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					// indexOf accepts the code anywhere in the body, not only as the whole text.
					if (message[i].getMessageBody().indexOf(
							welcomeActivity.verifyCode) != -1) {
						/* Tell broadcast manager to abort the broadcast */
						abortBroadcast();
						/* the message body holds the verify code, so it is not logged */
						Log.e("tag", "verify code message received");
						// With codeReceived set, VerifyCountdownTask does not post 10004 when its
						// 30 ticks end.
						welcomeActivity.codeReceived = true;

						Log.e("tag", "send message success");
						/* format the number */
						PhoneNumberFormatter formater = new PhoneNumberFormatter(
								welcomeActivity.phoneNumber);
						welcomeActivity.phoneNumber = formater.format();

						UserPrefs prefs = UserPrefs.getInstance();
						prefs.edit();
						prefs.put("Msisdn", "0086"
								+ welcomeActivity.phoneNumber);
						prefs.put("State", "0086");
						prefs.commit();

						if (welcomeActivity.progressDialog.isShowing()) {
							welcomeActivity.progressDialog.dismiss();
						}
						// Cancelling the timer ends the countdown, so the fallback to the manual
						// identify screen does not run.
						welcomeActivity.timer.cancel();

						welcomeActivity.startActivity(new Intent(welcomeActivity.getApplicationContext(),
								SActNickName.class));
						welcomeActivity.finish();
						// Breaking out stops checking further PDUs, so the nickname screen is
						// opened only once.
						break;
					}
				}
			}
		}
	}
}
