/*
 * Finishes the SVCardHead activity when the view it is bound to is clicked.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final SVCardHead head;

	FinishClickListener(SVCardHead paramSVCardHead) {
		this.head = paramSVCardHead;
	}

	@Override
	public void onClick(View v) {
		this.head.finish();
	}
}
