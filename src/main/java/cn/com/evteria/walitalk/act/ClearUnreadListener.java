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
		for (int i = 0; i < contactDialogHolder.block.selectedContacts.size(); i++) {
			String uid = contactDialogHolder.block.selectedContacts.get(i)
					.getUid();

			ContentValues values = new ContentValues();
			values.put("cgroup", Integer.valueOf(0));
			values.put("flag", "0");
			contactDialogHolder.block.getContentResolver().update(
					WaliMessageProvider.ContactColumns.CONTENT_URI, values,
					"uid=?", new String[] { uid });
		}
		contactDialogHolder.block.selectedContacts.clear();
		contactDialogHolder.block.contactList.updateSelection(
				contactDialogHolder.block.selectedContacts, false);
		contactDialogHolder.block.contactList.getAdapter()
				.notifyDataSetChanged();
		contactDialogHolder.block.contactList.invalidate();
	}
}
