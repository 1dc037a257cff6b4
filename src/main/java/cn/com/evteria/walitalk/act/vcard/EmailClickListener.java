/*
 * Opens the activity's input dialog for the email row (items[1]), seeded with that row's current
 * text and given the row's value view as its target.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.view.View;

class EmailClickListener implements View.OnClickListener {
	final SActVCard_Set activity;
	
	EmailClickListener(SActVCard_Set paramVCard_Set) {
		this.activity = paramVCard_Set;
	}

	@Override
	public void onClick(View v) {
		this.activity.showInputDialog("修改邮箱", this.activity.items[1].getValueView().getText().toString(), 3, this.activity.items[1].getValueView(), 50);
	}
}
