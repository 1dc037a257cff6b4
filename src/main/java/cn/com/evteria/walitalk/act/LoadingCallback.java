/*
 * Once contact upload completes, posts 1005 to the loading screen's handler, but only while the
 * connector's flag is false.
 */
package cn.com.evteria.walitalk.act;

import cn.com.evteria.walitalk.service.ContactUploader;

class LoadingCallback implements ContactUploader.UploadListener {
	final SActLoading.Connector loadingHolder;

	LoadingCallback(SActLoading.Connector connector) {
		this.loadingHolder = connector;
	}

	@Override
	public void onCompleted() {
		if (!loadingHolder.flag) {
			loadingHolder.loading.handler.sendEmptyMessage(1005);
		}
	}
}
