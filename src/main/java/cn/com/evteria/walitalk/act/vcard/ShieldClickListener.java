/*
 * Shows the block or unblock confirmation for the swap card's contact, with the title chosen from
 * the current block state; confirm goes to ShieldConfirmListener and cancel to the empty
 * CancelDialogListener.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.app.AlertDialog;
import android.view.View;

import cn.com.evteria.walitalk.service.TalkService;

/**
 * 屏蔽/取消屏蔽 点击事件
 */
class ShieldClickListener implements View.OnClickListener {
    TalkService service;

    final SActVCard_SwapMobi activity;
    ShieldClickListener(SActVCard_SwapMobi activity){
        super();
        this.activity = activity;
        this.service = TalkService.getInstance();
    }
    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity)
            .setTitle(("0".equals(activity.contact.getBlockState())||activity.contact.getBlockState()==null) ? "确认屏蔽此人?" : "取消屏蔽?")
            .setPositiveButton("确定", new ShieldConfirmListener(this))
            .setNegativeButton("取消",  new CancelDialogListener(this))
            .create().show();
    }
}
