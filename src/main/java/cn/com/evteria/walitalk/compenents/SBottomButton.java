/*
 * Adds nothing to LinearLayout; its one constructor is protected.
 */
package cn.com.evteria.walitalk.compenents;

import android.widget.LinearLayout;

public class SBottomButton extends LinearLayout {

	protected SBottomButton() {
		super(null);
	}


}
