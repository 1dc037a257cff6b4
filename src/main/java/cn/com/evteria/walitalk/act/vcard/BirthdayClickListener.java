/*
 * Opens a date picker for the birthday row (items[3]), prefilled from the row's text or 1 January
 * 1990 when empty, and passes the chosen date to BirthdayDateSetListener.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.app.DatePickerDialog;
import android.view.View;

class BirthdayClickListener implements View.OnClickListener {
	final SActVCard_Set activity;
	
	BirthdayClickListener(SActVCard_Set paramVCard_Set) {
		this.activity = paramVCard_Set;
	}

	@Override
	public void onClick(View v) {
		String strData = this.activity.items[3].getValueView().getText().toString();
		int year = 1990;
		int month = 0;
		int dayOfMonth = 1;
		// The text must be year-month-day joined by '-'. For example, "1995-07-20" gives month 6,
		// because the dialog counts months from zero.
		if ((strData != null) && (!"".equals(strData))) {
			year = Integer.valueOf(strData.split("-")[0]).intValue();
			month = Integer.valueOf(strData.split("-")[1]).intValue() - 1;
			dayOfMonth = Integer.valueOf(strData.split("-")[2]).intValue();
		}

		DatePickerDialog date = new DatePickerDialog(activity, new BirthdayDateSetListener(this), year, month,dayOfMonth);
		date.setTitle("出生年月");
		date.show();
	}
}
