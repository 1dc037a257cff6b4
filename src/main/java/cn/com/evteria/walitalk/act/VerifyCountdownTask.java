package cn.com.evteria.walitalk.act;

import java.util.TimerTask;

/**
 * Countdown for the welcome screen's timer. Each tick increments tickCount and posts 10006 with a
 * seconds-left message. At 30 ticks it posts 10004 unless the code arrived, then cancels the
 * timer.
 */
class VerifyCountdownTask extends TimerTask {

	final SActWelcome welcomeActivity;

	VerifyCountdownTask(SActWelcome welcome) {
		this.welcomeActivity = welcome;
	}

	@Override
	public void run() {
		if (welcomeActivity.tickCount >= 30) {
			if (!welcomeActivity.codeReceived) {
				welcomeActivity.handler.sendEmptyMessage(10004);
			}
			welcomeActivity.timer.cancel();
		} else {
			welcomeActivity.tickCount++;

			/* update wait dialog pending count down. */
			int secondsLeft = (30 - welcomeActivity.tickCount < 0) ? 0
					: (30 - welcomeActivity.tickCount);
			welcomeActivity.handler
					.sendMessage(welcomeActivity.handler
							.obtainMessage(
									10006,
									"请稍候,正在验证您的手机号码...("
											+ secondsLeft
											+ ")"));
		}
	}
}
