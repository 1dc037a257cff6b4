/*
 * Negative-button handler of the recommend message dialog; its empty body lets the dialog close
 * without starting a task or touching pageNumber.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.content.DialogInterface;

class RecommendCancelListener implements DialogInterface.OnClickListener {
    final RecommendMessageClickListener owner;
    RecommendCancelListener(RecommendMessageClickListener owner){
        super();
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
