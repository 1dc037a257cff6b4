/*
 * Dialog button handler that finishes the SActLoading activity whichever button was pressed.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;

class LoadingFinishClickListener implements DialogInterface.OnClickListener {

    final SActLoading loading;

    LoadingFinishClickListener(SActLoading param) {
        super();
        loading = param;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        loading.finish();
    }

}
