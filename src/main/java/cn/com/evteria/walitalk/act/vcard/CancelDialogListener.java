/*
 * Dialog button handler owned by ShieldClickListener; its empty body lets the dialog close with no
 * change to the contact.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ShieldClickListener owner;
    CancelDialogListener(ShieldClickListener owner){
        super();
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
