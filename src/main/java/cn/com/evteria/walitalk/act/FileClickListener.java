package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.view.View;

/**
 * 选择文件的intent
 */
class FileClickListener implements View.OnClickListener {

	final SActAttachment attachmentActivity;

	FileClickListener(SActAttachment attachment) {
		this.attachmentActivity = attachment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		attachmentActivity.startActivityForResult(intent, 1);
	}

}
