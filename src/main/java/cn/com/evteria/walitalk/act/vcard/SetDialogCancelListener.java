/*
 * Dialog button handler held by SActVCard_Set; its empty body lets the dialog close with no
 * further action.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.content.DialogInterface;

class SetDialogCancelListener implements DialogInterface.OnClickListener {
    final SActVCard_Set activity;
    SetDialogCancelListener(SActVCard_Set activity){
        super();
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
