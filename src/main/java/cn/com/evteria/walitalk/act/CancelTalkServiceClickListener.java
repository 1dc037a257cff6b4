/*
 * Dialog button handler for SActLoading that cancels the dialog and runs the login check with
 * false. After that check returns, it asks the TalkService singleton to load history.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;

import cn.com.evteria.walitalk.service.TalkService;

class CancelTalkServiceClickListener implements DialogInterface.OnClickListener {

    final SActLoading loading;

    CancelTalkServiceClickListener(SActLoading param) {
        super();
        loading = param;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        loading.checkLogin(false);
        TalkService.getInstance().loadHistory();
    }

}
