/*
 * Dialog button handler for SActLoading that cancels the dialog and runs the login check again
 * with true, whichever button was pressed.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;

class CancelLoadingClickListener implements DialogInterface.OnClickListener {

    final SActLoading loading;

    CancelLoadingClickListener(SActLoading param) {
        super();
        loading = param;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        loading.checkLogin(true);
    }

}
