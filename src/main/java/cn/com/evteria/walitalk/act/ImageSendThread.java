package cn.com.evteria.walitalk.act;

import android.content.Intent;

import cn.com.evteria.walitalk.service.TalkService;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Sends a captured (103) or picked and confirmed (104) image. Both go out from capturePath; a
 * picked image is first copied there from its content uri.
 */
class ImageSendThread extends Thread {
	final SActSpeech activity;
	final int requestCode;
	final Intent data;

	ImageSendThread(SActSpeech activity, int requestCode, Intent data) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.data = data;
	}

	@Override
	public void run() {
		try {
			if (requestCode == 104) {
				InputStream in = activity.getContentResolver().openInputStream(data.getData());
				try {
					FileOutputStream out = new FileOutputStream(SActSpeech.capturePath);
					try {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			return;
		}
		TalkService.getInstance().sendFileAsync(activity.contact != null ? activity.contact.getUid() : activity.peerId,
				SActSpeech.capturePath, activity.peerId, new TalkServiceListener(this));
	}
}
