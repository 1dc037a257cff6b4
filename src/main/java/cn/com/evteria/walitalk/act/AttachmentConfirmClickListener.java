/*
 * Ends the attachment screen with result code 321 when confirm is clicked, so the activity that
 * started it receives that code.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

/**
 * 选择插入的附件
 */
class AttachmentConfirmClickListener implements View.OnClickListener {

	final SActAttachment attachmentActivity;

	AttachmentConfirmClickListener(SActAttachment attachment) {
		this.attachmentActivity = attachment;
	}

	@Override
	public void onClick(View v) {
		attachmentActivity.setResult(321);
		attachmentActivity.finish();
	}

}
