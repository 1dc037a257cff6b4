/*
 * Click listener that closes the SActImagePreview with result -1, the value of Activity.RESULT_OK,
 * on every click.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {
    final SActImagePreview preview;

    PreviewClickListener(SActImagePreview activity) {
        preview = activity;
    }

    @Override
    public void onClick(View v) {
        preview.setResult(-1);
        preview.finish();
    }
}
