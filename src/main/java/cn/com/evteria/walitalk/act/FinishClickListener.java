/*
 * Click listener that finishes the SActMore activity it was built with, whatever view was clicked.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final SActMore more;

    FinishClickListener(SActMore param) {
        super();
        more = param;
    }

    @Override
    public void onClick(View v) {
        more.finish();
    }

}
