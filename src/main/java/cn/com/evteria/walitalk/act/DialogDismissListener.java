/*
 * Button handler for the block dialog whose click runs no code of its own.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final ClearBlockClickListener dialogHolder;

	DialogDismissListener(ClearBlockClickListener holder) {
		this.dialogHolder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
