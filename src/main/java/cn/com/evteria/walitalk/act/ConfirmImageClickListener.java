/*
 * Accepts the image confirmation screen. It returns RESULT_OK with the activity's own launch
 * Intent as the result data, then clears the view and recycles the bitmap before finishing.
 */
package cn.com.evteria.walitalk.act;

import android.app.Activity;
import android.view.View;

class ConfirmImageClickListener implements View.OnClickListener {

    final SActImageConfirm confirm;

    ConfirmImageClickListener(SActImageConfirm param) {
        super();
        confirm = param;
    }

    @Override
    public void onClick(View v) {
        confirm.setResult(Activity.RESULT_OK, confirm.getIntent());
        confirm.imageView.setImageBitmap(null);
        if (confirm.bitmap != null && !confirm.bitmap.isRecycled()) {
            confirm.bitmap.recycle();
            confirm.bitmap = null;
        }
        confirm.finish();
    }

}
