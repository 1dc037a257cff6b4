/*
 * Starts SActSpeech for the friend on this card, first looking up the message thread id by the
 * friend's uid so the screen gets both the "Contact" and "ThreadId" extras.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.content.Intent;
import android.view.View;

import cn.com.evteria.walitalk.act.SActSpeech;

import unnamed.MessageStore;

class SpeechClickListener implements View.OnClickListener {
	final SActVCard_Friend friend;
	
	SpeechClickListener(SActVCard_Friend paramVCard_Friend) {
		this.friend = paramVCard_Friend;
	}

	@Override
	public void onClick(View v) {
		String threadId = MessageStore.getThreadId(this.friend,
				this.friend.contact.getUid());
		Intent localIntent = new Intent(this.friend, SActSpeech.class);
		localIntent.putExtra("Contact", this.friend.contact);
		localIntent.putExtra("ThreadId", threadId);
		this.friend.startActivity(localIntent);
	}
}
