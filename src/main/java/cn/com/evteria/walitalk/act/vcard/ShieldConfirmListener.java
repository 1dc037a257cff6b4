/*
 * On confirm, changes the block state of the swap card's contact through the owner's TalkService
 * instance and closes the card when the service reports success.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.content.DialogInterface;
import android.widget.Toast;

class ShieldConfirmListener implements DialogInterface.OnClickListener {
    final ShieldClickListener owner;
    ShieldConfirmListener(ShieldClickListener owner){
        super();
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same test as the dialog title: null or "0" blocks through markContactRead, anything else
        // unblocks through markContactUnread. A false return shows nothing and keeps the card
        // open, so the user can try again.
        if ("0".equals(owner.activity.contact.getBlockState())||owner.activity.contact.getBlockState()==null) {
            if (owner.service.markContactRead(owner.activity.contact.getUserId())) {
                Toast.makeText(owner.activity, "屏蔽成功", Toast.LENGTH_SHORT).show();
                owner.activity.finish();
            }
        } else {
            String id = owner.activity.contact.getUserId();
            if (owner.service.markContactUnread(id)) {
                Toast.makeText(owner.activity, "取消屏蔽成功", Toast.LENGTH_SHORT).show();
                owner.activity.finish();
            }
        }
    }
}
