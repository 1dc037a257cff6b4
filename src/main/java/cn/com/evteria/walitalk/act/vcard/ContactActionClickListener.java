/*
 * Offers a choice between calling and texting the contact; CallSmsDialogListener receives the
 * tapped index, 0 for call and 1 for SMS, following the order of options.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.app.AlertDialog;
import android.view.View;

class ContactActionClickListener implements View.OnClickListener {
	final SActVCard_Contact contact;
	String[] options = {"拨打电话", "发送短信"};
	
	ContactActionClickListener(SActVCard_Contact paramVCard_Contact) {
		this.contact = paramVCard_Contact;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(this.contact).setTitle("请选择").setItems(options, new CallSmsDialogListener(this)).show();
	}
}
