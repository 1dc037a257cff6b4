/*
 * Asks the user to confirm clearing the system message list and does nothing when the list is
 * already empty. The dialog's positive button goes to ClearMessagesClickListener and the negative
 * one to DialogDismissClickListener; both get this listener, and through it the owning activity.
 */
package cn.com.evteria.walitalk.act;

import android.app.AlertDialog;
import android.view.View;

import cn.com.evteria.walitalk.R;

class ClearMessagesListener implements View.OnClickListener {
	final SActSystemMsg owner;

	ClearMessagesListener(SActSystemMsg owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// An empty list returns before any dialog is built, so tapping clear on an empty screen
		// has no visible effect.
		if (owner.messageList.getCount() == 0) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(owner);
		builder.setTitle(owner.getResources().getString(R.string.notice));
		builder.setMessage(owner.getResources().getString(
				R.string.clear_systemlist_warning));
		builder.setPositiveButton(R.string.ok,
				new ClearMessagesClickListener(this));
		builder.setNegativeButton(R.string.cancel, new DialogDismissClickListener(this));
		builder.create().show();
	}
}
