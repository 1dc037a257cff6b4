/*
 * Dialog button handler owned by BlockFriendClickListener; its empty body lets the dialog close
 * without any further action.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final BlockFriendClickListener owner;
    NoOpDialogClickListener(BlockFriendClickListener owner){
        super();
        this.owner =owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
