/*
 * An empty relative layout that only keeps its context; it adds no children or behaviour.
 */
package cn.com.evteria.walitalk.compenents;

import android.content.Context;
import android.widget.RelativeLayout;

public class SHearImageView extends RelativeLayout {

	private Context context;
	public SHearImageView(Context context) {
		super(context);
		this.context = context;
	}

}
