/*
 * Submits the stored feedback and contact text once loading succeeds, and sends nothing when
 * loading fails.
 */
package cn.com.evteria.walitalk.act;

import unnamed.RefreshLoader;

class RefreshCallback implements RefreshLoader.LoadListener {
	final FeedbackHandler searchHolder;

	RefreshCallback(FeedbackHandler holder) {
		this.searchHolder = holder;
	}

	@Override
	public void onLoaded() {
		searchHolder.activity.submitFeedback(searchHolder.activity.feedbackText,
				searchHolder.activity.contactText);
	}

	@Override
	public void onFailed() {
	}
}
