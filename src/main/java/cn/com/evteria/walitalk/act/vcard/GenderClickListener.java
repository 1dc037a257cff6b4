/*
 * Shows the two gender options in a dialog; GenderPickListener receives the tapped index, 0 for 男
 * and 1 for 女, matching genderOptions.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.app.AlertDialog;
import android.view.View;

class GenderClickListener implements View.OnClickListener {
	String[] genderOptions = {"男", "女"};
	final SActVCard_Set activity;
	
	GenderClickListener(SActVCard_Set paramVCard_Set) {
		this.activity = paramVCard_Set;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(this.activity).setTitle("性别").setItems(genderOptions, new GenderPickListener(this)).show();
	}
}
