/*
 * Toggles the welcome screen's agreement state on each click, swapping the checkbox image and
 * keeping agreeFlag and agreed in step.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

class AgreementToggleClickListener implements View.OnClickListener {

	final SActWelcome welcomeActivity;

	AgreementToggleClickListener(SActWelcome welcome) {
		this.welcomeActivity = welcome;
	}

	@Override
	public void onClick(View v) {
		// An agreeFlag of -1 means not agreed, and SendSmsCodeClickListener refuses to send the
		// code while it is -1.
		if (welcomeActivity.agreed) {
			welcomeActivity.agreeCheck.setImageResource(2130837613);
			welcomeActivity.agreeFlag = -1;
			welcomeActivity.agreed = false;
		} else {
			welcomeActivity.agreeCheck.setImageResource(2130837583);
			welcomeActivity.agreeFlag = 0;
			welcomeActivity.agreed = true;
		}
	}
}
