/*
 * Click handler that opens the attachment screen for a result, using 164545 as the request code,
 * then changes the talk button bar's background.
 */
package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.view.View;

class AttachClickListener implements View.OnClickListener {
	final SActSpeech speech;

	AttachClickListener(SActSpeech speech) {
		this.speech = speech;
	}
	public void onClick(View v) {
		// 打开附件窗口
		Intent intent = new Intent(speech, SActAttachment.class);
		speech.startActivityForResult(intent, 164545);
		speech.talkButtonBar.setTalkBackground(0x7f020026);
	}
}
