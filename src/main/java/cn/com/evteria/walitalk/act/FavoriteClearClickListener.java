/*
 * Asks for confirmation before clearing the favorite list, and skips the dialog when the list has
 * no items. The positive button goes to ClearMessagesConfirmListener and the negative one to
 * DismissDialogListener, each built with this listener.
 */
package cn.com.evteria.walitalk.act;

import android.app.AlertDialog;
import android.view.View;

import cn.com.evteria.walitalk.R;

class FavoriteClearClickListener implements View.OnClickListener {
	final SActFavorite owner;
	
	FavoriteClearClickListener(SActFavorite owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		// Returning early on zero items means no dialog appears for an empty list.
		if (this.owner.favoriteList.getCount() == 0) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(owner);
		builder.setTitle(owner.getResources().getString(R.string.notice));
		builder.setMessage(owner.getResources().getString(
				R.string.clear_favorite_warning));
		builder.setPositiveButton(R.string.ok,
				new ClearMessagesConfirmListener(this));
		builder.setNegativeButton(R.string.cancel,
				new DismissDialogListener(this));
		builder.create().show();
	}
}
