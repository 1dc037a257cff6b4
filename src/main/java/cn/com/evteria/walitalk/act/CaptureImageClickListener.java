/*
 * Opens the system camera for a still image on click, started for a result from the attachment
 * screen.
 */
package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * 显示拍摄图像的intent
 */
class CaptureImageClickListener implements View.OnClickListener {

	final SActAttachment attachmentActivity;

	CaptureImageClickListener(SActAttachment attachment) {
		this.attachmentActivity = attachment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Request code 0 comes back to the attachment screen's onActivityResult and marks the
		// result as this capture.
		attachmentActivity.startActivityForResult(intent, 0);

	}

}
