/*
 * On any touch, restyles the welcome screen's agreement text as blue bold italic HTML; returning
 * false leaves the event unconsumed, so click handling still runs.
 */
package cn.com.evteria.walitalk.act;

import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

/**
 * 查看隐私保护的协议
 */
class PrivacyTouchListener implements View.OnTouchListener {
	final SActWelcome welcomeActivity;

	PrivacyTouchListener(SActWelcome welcome) {
		this.welcomeActivity = welcome;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		welcomeActivity.textView.setText(Html
				.fromHtml("<font color=blue><i><b>《隐私保护协议》</b></i></font>"));
		return false;
	}
}
