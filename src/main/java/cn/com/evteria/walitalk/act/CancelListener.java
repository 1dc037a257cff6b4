/*
 * Holds the search handler for a dialog cancel callback, but cancelling the dialog runs no code of
 * its own.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	final SearchHandler searchPanel;

	CancelListener(SearchHandler searchHandler) {
		this.searchPanel = searchHandler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
