/*
 * Button handler for the clear-messages dialog that only dismisses it and leaves the messages
 * untouched.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener {

	final ClearMessagesListener dialogHolder;

	DialogDismissClickListener(ClearMessagesListener holder) {
		this.dialogHolder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
