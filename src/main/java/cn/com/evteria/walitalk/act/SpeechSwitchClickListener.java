/*
 * Click handler: in a group chat it fetches the group's information; otherwise it loads the user's
 * own contacts and then opens the screen for creating a talk.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

class SpeechSwitchClickListener implements View.OnClickListener {
	final SActSpeech speech;

	SpeechSwitchClickListener(SActSpeech speech) {
		this.speech = speech;
	}
	public void onClick(View v) {
		if (speech.isGroup) {
			speech.fetchGroupInfo();
		} else {
			speech.initSelfContacts();
			speech.openCreateTalks();
		}
	}
}
