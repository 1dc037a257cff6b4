/*
 * Closes the attachment screen on click without setting a result, unlike the confirm button, which
 * sets 321.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

/**
 * 关闭附件窗口
 */
class CloseClickListener implements View.OnClickListener {

	final SActAttachment attachmentActivity;

	CloseClickListener(SActAttachment attachment) {
		this.attachmentActivity = attachment;
	}

	@Override
	public void onClick(View v) {
		attachmentActivity.finish();
	}

}
