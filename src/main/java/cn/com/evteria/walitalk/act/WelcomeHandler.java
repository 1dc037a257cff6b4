/*
 * Handles the welcome screen's messages. Codes 10001 to 10003 each start one of three animations
 * and repost themselves after its delay, so they loop. Code 10004, posted by VerifyCountdownTask
 * when no code arrived in time, dismisses the progress dialog and opens SActIdentify with the
 * code, the number and a 0086 state for manual entry. Code 1005 dismisses the dialog if it is
 * showing, and 10006 replaces its message with the countdown text.
 */
package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class WelcomeHandler extends Handler {
	final SActWelcome welcomeActivity;

	WelcomeHandler(SActWelcome welcome) {
		this.welcomeActivity = welcome;
	}

	@Override
	public void dispatchMessage(Message msg) {
		if (msg.what == 10001) {
			welcomeActivity.firstAnim.start();
			welcomeActivity.handler.sendMessageDelayed(welcomeActivity.handler
					.obtainMessage(10001), welcomeActivity.firstAnim
					.getDelay());
		} else if (msg.what == 10002) {
			welcomeActivity.secondAnim.start();
			welcomeActivity.handler.sendMessageDelayed(welcomeActivity.handler
					.obtainMessage(10002),
					welcomeActivity.secondAnim.getDelay());
		} else if (msg.what == 10003) {
			welcomeActivity.thirdAnim.start();
			welcomeActivity.handler.sendMessageDelayed(welcomeActivity.handler
					.obtainMessage(10003),
					welcomeActivity.thirdAnim.getDelay());
		} else if (msg.what == 10004) {
			welcomeActivity.progressDialog.dismiss();
			Intent intent = new Intent(welcomeActivity, SActIdentify.class);
			intent.putExtra("identify",
					welcomeActivity.verifyCode);
			intent.putExtra("number",
					welcomeActivity.phoneNumber);
			intent.putExtra("states",
					"0086");
			welcomeActivity.startActivity(intent);
			// Finishing after the start removes the welcome screen, so going back does not return
			// to it.
			welcomeActivity.finish();

		} else if (msg.what == 1005) {
			if (welcomeActivity.progressDialog != null
					&& welcomeActivity.progressDialog.isShowing()) {
				welcomeActivity.progressDialog.dismiss();
			}
		} else if (msg.what == 10006) {
			welcomeActivity.progressDialog
					.setMessage((String) (msg.obj));
		}
		// Default dispatch runs after every branch, so any callback or handleMessage also sees
		// each message.
		super.dispatchMessage(msg);
	}

}
