/*
 * Confirm handler for blocking or unblocking the contact shown by owner.friend: it changes the
 * block state through the owner's TalkService and closes the card when the call succeeds.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.content.DialogInterface;
import android.widget.Toast;

class BlockConfirmListener implements DialogInterface.OnClickListener {
    final BlockFriendClickListener owner;
    BlockConfirmListener(BlockFriendClickListener owner){
        super();
        this.owner = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null or "0" block state counts as not blocked, so this branch blocks through
        // markContactRead; any other value takes the unblock branch. A false return shows no toast
        // and leaves the card open.
        if ("0".equals(owner.friend.contact.getBlockState())||owner.friend.contact.getBlockState()==null) {
            if (owner.talkService.markContactRead(owner.friend.contact.getUserId())) {
                Toast.makeText(owner.friend, "屏蔽成功", Toast.LENGTH_SHORT).show();
                owner.friend.finish();
            }
        } else {
            String id = owner.friend.contact.getUserId();
            if (owner.talkService.markContactUnread(id)) {
                Toast.makeText(owner.friend, "取消屏蔽成功", Toast.LENGTH_SHORT).show();
                owner.friend.finish();
            }
        }
    }
}
