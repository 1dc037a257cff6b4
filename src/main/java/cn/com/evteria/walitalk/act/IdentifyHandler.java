/*
 * Runs two repeating cloud animations. Each message starts its animation and reposts the same code
 * after that animation's delay, so each loop keeps going until its messages are removed elsewhere.
 */
package cn.com.evteria.walitalk.act;

import android.os.Handler;
import android.os.Message;

class IdentifyHandler extends Handler {
	final SActIdentify identifyActivity;

	IdentifyHandler(SActIdentify identify) {
		this.identifyActivity = identify;
	}

	@Override
	public void dispatchMessage(Message msg) {
		if (msg.what == 10001) {
			identifyActivity.slowCloud.start();
			identifyActivity.handler.sendMessageDelayed(identifyActivity.handler
					.obtainMessage(10001),
					identifyActivity.slowCloud.getDelay());
		} else if (msg.what == 10002) {
			identifyActivity.fastCloud.start();
			identifyActivity.handler.sendMessageDelayed(identifyActivity.handler
					.obtainMessage(10002),
					identifyActivity.fastCloud.getDelay());
		}

	}

}
