/*
 * Cancels the image confirmation screen. It reports RESULT_CANCELED, detaches the bitmap from the
 * ImageView before recycling it so the view never holds a recycled bitmap, then finishes.
 */
package cn.com.evteria.walitalk.act;

import android.app.Activity;
import android.view.View;

class CancelImageClickListener implements View.OnClickListener {

    final SActImageConfirm confirm;

    CancelImageClickListener(SActImageConfirm param) {
        super();
        confirm = param;
    }

    @Override
    public void onClick(View v) {
        confirm.setResult(Activity.RESULT_CANCELED);
        confirm.imageView.setImageBitmap(null);
        if (confirm.bitmap != null && !confirm.bitmap.isRecycled()) {
            confirm.bitmap.recycle();
            confirm.bitmap = null;
        }
        confirm.finish();
    }

}
