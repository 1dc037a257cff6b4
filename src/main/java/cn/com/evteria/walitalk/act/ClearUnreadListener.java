/*
 * Dialog handler that resets cgroup and flag to 0 in the contacts table, by uid, for every contact
 * in the block screen's list, then empties that list and redraws it.
 */
package cn.com.evteria.walitalk.act;

import android.content.ContentValues;
import android.content.DialogInterface;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

class ClearUnreadListener implements DialogInterface.OnClickListener {

	final ClearBlockClickListener contactDialogHolder;

	ClearUnreadListener(ClearBlockClickListener holder) {
		this.contactDialogHolder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The loop reads by index and the list is cleared only afterwards, so every uid is updated
		// before the view empties.
		for (int i = 0; i < contactDialogHolder.block.contacts.size(); i++) {
			String uid = contactDialogHolder.block.contacts.get(i)
					.getUid();

			ContentValues values = new ContentValues();
			values.put("cgroup", Integer.valueOf(0));
			values.put("flag", "0");
			contactDialogHolder.block.getContentResolver().update(
					WaliMessageProvider.ContactColumns.CONTENT_URI, values,
					"uid=?", new String[] { uid });
		}
		contactDialogHolder.block.contacts.clear();
		// Passing the now-empty list leaves the view with no contacts, and notify plus invalidate
		// force the redraw.
		contactDialogHolder.block.listView.setContacts(
				contactDialogHolder.block.contacts, false);
		contactDialogHolder.block.listView.getContactListAdapter()
				.notifyDataSetChanged();
		contactDialogHolder.block.listView.invalidate();
	}
}
