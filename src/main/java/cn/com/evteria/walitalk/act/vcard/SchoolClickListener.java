/*
 * Opens the activity's input dialog for the school row (items[5]), seeded with its current text
 * and given that row's value view as its target.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.view.View;

class SchoolClickListener implements View.OnClickListener {
	final SActVCard_Set activity;
	
	SchoolClickListener(SActVCard_Set paramVCard_Set) {
		this.activity = paramVCard_Set;
	}

	@Override
	public void onClick(View v) {
		this.activity.showInputDialog("学校", this.activity.items[5].getValueView().getText().toString(), 5, this.activity.items[5].getValueView(), 15);
	}
}
