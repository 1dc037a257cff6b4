/*
 * Opens SActSmsRecord with this card's contact as the "contact" extra, then finishes the card so
 * going back skips it.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.content.Intent;
import android.view.View;

import cn.com.evteria.walitalk.act.SActSmsRecord;

class SmsRecordClickListener implements View.OnClickListener {
	final SActVCard_Contact contact;

	SmsRecordClickListener(SActVCard_Contact paramVCard_Contact) {
		this.contact = paramVCard_Contact;
	}

	@Override
	public void onClick(View v) {
		Intent localIntent = new Intent(this.contact, SActSmsRecord.class);
		localIntent.putExtra("contact", this.contact.contact);
		this.contact.startActivity(localIntent);
		this.contact.finish();
	}
}
