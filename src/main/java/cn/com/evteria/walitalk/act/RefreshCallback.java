package cn.com.evteria.walitalk.act;

import unnamed.RefreshLoader;

class RefreshCallback implements RefreshLoader.LoadListener {
	final FeedbackHandler searchHolder;

	RefreshCallback(FeedbackHandler holder) {
		this.searchHolder = holder;
	}

	@Override
	public void onLoaded() {
		searchHolder.activity.reload(searchHolder.activity.lastArg1,
				searchHolder.activity.lastArg2);
	}

	@Override
	public void onFailed() {
	}
}
