/*
 * Puts the gender label picked in the dialog into the holder's text view, matching the item at the
 * clicked index.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;

class GenderItemClickListener implements DialogInterface.OnClickListener {

	final GenderClickListener genderHolder;

	GenderItemClickListener(GenderClickListener holder) {
		this.genderHolder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The value which indexes genderItems, and a label that matches none of the three leaves
		// the text unchanged.
		if (" 男".equals(genderHolder.genderItems[which])) {
			genderHolder.genderView.setText(" 男");
		} else if (" 女".equals(genderHolder.genderItems[which])) {
			genderHolder.genderView.setText(" 女");
		} else if ("全部".equals(genderHolder.genderItems[which])) {
			genderHolder.genderView.setText("全部");
		}
	}
}
