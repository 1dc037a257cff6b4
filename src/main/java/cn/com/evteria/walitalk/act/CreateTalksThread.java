/*
 * Runs group creation off the UI thread and reports each stage to the owner's handler. It sends
 * 1001 first. On success it resolves the chat thread and sends 1002; a false result or any
 * exception sends 1003.
 */
package cn.com.evteria.walitalk.act;

import unnamed.UserPrefs;

class CreateTalksThread extends Thread {
	final SActCreateTalks owner;
	
	CreateTalksThread(SActCreateTalks owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		// An exception is reported as failure with 1003.
		try {
			// 显示对话框
			this.owner.handler.sendEmptyMessage(1001);
			// newGroup
			if (owner.createGroup()) {
				// The thread is looked up or created for the stored UID and the new groupId, and
				// assigned to owner.threadId before 1002 is posted, so the value is already set
				// when the handler reacts.
				owner.threadId = owner.findOrCreateThread(owner.getContentResolver(),
						UserPrefs.getInstance().getString("UID"), owner.groupId);
				owner.recordThreadUid(owner.threadId);
				this.owner.handler.sendEmptyMessage(1002);
			} else {
				this.owner.handler.sendEmptyMessage(1003);
			}
		} catch (Exception e) {
			this.owner.handler.sendEmptyMessage(1003);
		}

	}
}
