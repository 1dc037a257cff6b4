/*
 * Click listener that closes the SActCreateTalks screen by calling finish() on the activity it was
 * given.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

class CreateTalksCloseClickListener implements View.OnClickListener {

    final SActCreateTalks activity;

    CreateTalksCloseClickListener(SActCreateTalks activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
