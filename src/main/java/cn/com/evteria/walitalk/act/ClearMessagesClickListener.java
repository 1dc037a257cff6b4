/*
 * Confirm handler for the clear-messages dialog: it closes the dialog, deletes every system
 * message row with type 0 through the provider, then reloads the owner's adapter.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

class ClearMessagesClickListener implements DialogInterface.OnClickListener {

	final ClearMessagesListener messageListHolder;

	ClearMessagesClickListener(ClearMessagesListener holder) {
		this.messageListHolder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		messageListHolder.owner.getContentResolver().delete(WaliMessageProvider.SystemColumns.CONTENT_URI,
				"type=0", null);
		// The reload must follow the delete so the list stops showing the removed rows.
		messageListHolder.owner.adapter.reload();
	}
}
