/*
 * Reacts on the UI thread to progress codes sent by the group-creation worker, driving the owner's
 * progress dialog and selection state. Code 1001 shows the dialog, 1002 moves on to the group
 * chat, 1003 resets or restores the selection and reports an error, and 1004 shows a long toast.
 */
package cn.com.evteria.walitalk.act;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class CreateTalksHandler extends Handler {
	final SActCreateTalks owner;
	
	CreateTalksHandler(SActCreateTalks owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		// 1002 is sent by the worker after the group and its thread were created and recorded.
		if (1002 == msg.what) {
			if (this.owner.progressDialog.isShowing()) {
				this.owner.progressDialog.dismiss();
			}
			this.owner.startGroupChat();
		} else if (1001 == msg.what) {
			// The dialog is created only when the field is null, so repeated 1001 messages never
			// stack dialogs.
			if (this.owner.progressDialog == null) {
				this.owner.progressDialog = ProgressDialog.show(owner, null,
						" 正在创建会话,请稍侯");
			}
		} else if (1003 == msg.what) {
			if (this.owner.progressDialog.isShowing()) {
				this.owner.progressDialog.dismiss();
				// Clearing the field lets the next 1001 create a fresh dialog.
				this.owner.progressDialog = null;
			}
			// With prior contacts the earlier selection is restored; otherwise the five selection
			// collections are emptied together so they stay consistent, and the tip view is
			// hidden.
			if (this.owner.existingContacts != null && this.owner.existingContacts.size() > 0) {
				this.owner.restoreSelection(this.owner.existingContacts);
				this.owner.refreshSelection();
			} else {
				this.owner.selected.clear();
				this.owner.selectedFavorites.clear();
				this.owner.selectedGroup.clear();
				this.owner.favoritePositions.clear();
				this.owner.groupPositions.clear();
				this.owner.refreshSelection();

				this.owner.tipView.setVisibility(View.GONE);
			}
			this.owner.showCreateError();
		} else if (1004 == msg.what) {
			if (this.owner.progressDialog.isShowing()) {
				this.owner.progressDialog.dismiss();
			}
			Toast.makeText(owner, "您选择的好友的示例通讯都不支持群聊,请通知其安装最新的版本", Toast.LENGTH_LONG)
					.show();
		}
		super.dispatchMessage(msg);
	}
}
