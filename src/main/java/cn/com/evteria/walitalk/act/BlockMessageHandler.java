/*
 * Main-thread handler for the block list screen. Messages 1001 and 1002 show and dismiss a
 * progress dialog, and 1006 pushes the shared contacts list into the list view. Codes 9999982 and
 * 9999981 reload or append contacts, then request that same redraw.
 */
package cn.com.evteria.walitalk.act;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import cn.com.evteria.walitalk.R;

class BlockMessageHandler extends Handler {
	final SActBlock block;

	BlockMessageHandler(SActBlock block) {
		this.block = block;
	}
	@Override
	public void dispatchMessage(Message msg) {
		// Drops every message once the activity is finishing, so no dialog is shown on a closing
		// window.
		if (block.isFinishing()) {
			return;
		}
		if (msg.what == 1001) {
			if (block.progressDialog != null && block.progressDialog.isShowing()) {
				block.progressDialog.dismiss();
			}
			block.progressDialog = ProgressDialog.show(block, null,
					block.getResources().getString(R.string.msg_servder_process));
		} else if (msg.what == 1002) {
			if (block.progressDialog != null && block.progressDialog.isShowing()) {
				block.progressDialog.dismiss();
				// onContentReady runs only when a dialog was showing, so a 1002 without an earlier
				// 1001 does nothing.
				block.onContentReady();
			}
		} else if (msg.what == 1006) {
			// A 1006 that arrives before the list view exists is ignored.
			if (block.listView == null) {
				return;
			}
			block.listView.setContacts(block.contacts, false);
			block.listView.getContactListAdapter().notifyDataSetChanged();
			block.listView.invalidate();
		} else if (msg.what == 3001) {
		} else if (9999982 == msg.what) {
			block.loadContacts();
			block.handler.sendEmptyMessage(1006);
		} else if (9999981 == msg.what) {
			// msg.obj must be a List; its entries are appended to contacts and the reference is
			// cleared before the redraw is queued.
			List list = (List) msg.obj;
			block.contacts.addAll(list);
			msg.obj = null;
			block.handler.sendEmptyMessage(1006);
		}
		super.dispatchMessage(msg);
	}}
