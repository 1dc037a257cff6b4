/*
 * OK button handler for SActImagePreview: reports RESULT_OK to the calling activity, then finishes
 * the preview screen.
 */
package cn.com.evteria.walitalk.act;

import android.app.Activity;
import android.view.View;

class PreviewOkClickListener implements View.OnClickListener {

	final SActImagePreview preview;

	PreviewOkClickListener(SActImagePreview preview) {
		this.preview = preview;
	}

	@Override
	public void onClick(View v) {
		preview.setResult(Activity.RESULT_OK);
		preview.finish();
	}

}
