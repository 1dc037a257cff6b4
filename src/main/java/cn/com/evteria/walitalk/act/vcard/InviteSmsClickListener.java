/*
 * Opens the SMS app addressed to the contact's phone number, with an invitation text ending in the
 * local user's id in hexadecimal.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import unnamed.UserPrefs;

class InviteSmsClickListener implements View.OnClickListener {

	final SActVCard_Contact contact;

	InviteSmsClickListener(SActVCard_Contact paramVCard_Contact) {
		this.contact = paramVCard_Contact;
	}

	@Override
	public void onClick(View v) {
		String localUid = UserPrefs.getInstance().getString("UID");
		String hex_uid = "";
		try {
			// The UID is parsed as decimal, so "255" yields "ff"; a missing or non-numeric UID
			// leaves the suffix empty.
			hex_uid = Integer.toHexString(Integer.parseInt(localUid));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Uri uri = Uri.parse("smsto:" + this.contact.contact.getPhoneNumber());
		Intent intent = new Intent("android.intent.action.SENDTO", uri);
		intent.putExtra("sms_body", "从今天起我不打字了，只用悦声语聊，你也下载一个吧：http://invite.example/"+hex_uid);
		this.contact.startActivity(intent);
	}
}
