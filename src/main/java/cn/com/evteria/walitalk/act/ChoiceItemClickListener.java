/*
 * Item handler for the online-status choice dialog: it copies the chosen label into the owning
 * listener's status view, so which must be a valid index into statusItems.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;

class ChoiceItemClickListener implements DialogInterface.OnClickListener {
    
    final OnlineStatusClickListener holder;
    
    ChoiceItemClickListener(OnlineStatusClickListener param) {
        super();
        holder = param;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.statusView.setText(holder.statusItems[which]);
    }
}
