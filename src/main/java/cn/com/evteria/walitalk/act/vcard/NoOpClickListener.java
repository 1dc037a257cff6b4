/*
 * Serves as the negative button of the cancel-recommend dialog; it does nothing, so the dialog
 * just closes by the platform's default dismissal on a button press.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final CancelRecommendClickListener cancelRecommendClickListener;

	NoOpClickListener(
			CancelRecommendClickListener paramCancelRecommendClickListener) {
		this.cancelRecommendClickListener = paramCancelRecommendClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
