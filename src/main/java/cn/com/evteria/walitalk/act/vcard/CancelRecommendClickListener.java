/*
 * On click, asks the user to confirm cancelling this recommendation; the positive button is wired
 * to ConfirmClickListener and the negative to NoOpClickListener, both given this listener as
 * owner.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.app.AlertDialog;
import android.view.View;

class CancelRecommendClickListener implements View.OnClickListener {
    final SActVCard_Search activity;
    CancelRecommendClickListener(SActVCard_Search activity){
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity)
        .setTitle("取消推荐此人?")
        .setPositiveButton("确定", new ConfirmClickListener(this))
        .setNegativeButton("取消", new NoOpClickListener(this))
        .create().show();
    }
}
