package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Downloads from the recommendation page are handed to the system by their url.
 */
class RecommendDownloadListener implements DownloadListener {
	final SActTuiJian activity;

	RecommendDownloadListener(SActTuiJian activity) {
		this.activity = activity;
	}

	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
