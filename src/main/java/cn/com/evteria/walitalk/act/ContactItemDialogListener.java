/*
 * Handles a choice in a conversation item's menu: index 0 deletes the contact, and index 1 opens a
 * second dialog that asks before deleting the conversation.
 */
package cn.com.evteria.walitalk.act;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.com.evteria.walitalk.compenents.list.SContactsListItem;

class ContactItemDialogListener implements DialogInterface.OnClickListener {
	final SActTalkList list;
	final SContactsListItem item;

	ContactItemDialogListener(SActTalkList list, SContactsListItem item) {
		this.list = list;
		this.item = item;
	}
	public void onClick(DialogInterface dialog, int which) {
		// Any other index does nothing.
		if (which == 0) {
			list.deleteContact(item);
		} else if (which == 1) {
			AlertDialog.Builder deletedialog = new AlertDialog.Builder(list)
					.setTitle("删除会话").setMessage("是否删除选中的会话?");
			deletedialog.setPositiveButton("确定",
					new DeleteThreadClickListener(this));
			deletedialog.setNegativeButton("取消",
					(DialogInterface.OnClickListener) null);
			deletedialog.show();
		}
	}
}
