/*
 * Turns HeadDownloadThread's codes into UI steps: 1001 starts the loading animation, 1002 stops it
 * and shows the file if loadAvatarFile succeeds, and 1003 or 1004 stop it, show an error and close
 * the page.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.os.Handler;
import android.os.Message;

class VCardHeadHandler extends Handler {
	final SVCardHead head;

	VCardHeadHandler(SVCardHead paramSVCardHead) {
		this.head = paramSVCardHead;
	}

	@Override
	public void dispatchMessage(Message msg) {
		if (1001 == msg.what)
			this.head.startAvatarAnimation();
		else if (1002 == msg.what) {
			this.head.stopAvatarAnimation();
			if (this.head.loadAvatarFile())
				this.head.avatarView
						.setBackgroundDrawable(this.head.avatarDrawable);
		} else if (1003 == msg.what) {
			this.head.stopAvatarAnimation();
			this.head.showDownloadFailed();
			this.head.finish();
		} else if (1004 == msg.what) {
			this.head.stopAvatarAnimation();
			this.head.showNoAvatarUrl();
			this.head.finish();
		}
	}
}
