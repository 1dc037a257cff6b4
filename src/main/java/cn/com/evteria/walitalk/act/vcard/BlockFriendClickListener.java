/*
 * Asks the user to confirm toggling a friend's block. The title is a block prompt when the block
 * state is "0" or null, and an unblock prompt otherwise. The positive button hands off to
 * BlockConfirmListener.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.app.AlertDialog;
import android.view.View;

import cn.com.evteria.walitalk.service.TalkService;

class BlockFriendClickListener implements View.OnClickListener {
	final SActVCard_Friend friend;
	
	TalkService talkService = TalkService.getInstance();

	BlockFriendClickListener(SActVCard_Friend paramVCard_Friend) {
		this.friend = paramVCard_Friend;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(this.friend)
				.setTitle(
						"0".equals(this.friend.contact.getBlockState())
								|| this.friend.contact.getBlockState() == null ? "确认屏蔽此人?"
								: "取消屏蔽?")
				.setPositiveButton("确定", new BlockConfirmListener(this))
				.setNegativeButton("取消", new NoOpDialogClickListener(this))
				.create().show();
	}
}
