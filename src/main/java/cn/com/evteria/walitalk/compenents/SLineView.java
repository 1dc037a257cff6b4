/*
 * A plain view that draws the given drawable as a full-width line two pixels high, sharing one
 * static layout params object.
 */
package cn.com.evteria.walitalk.compenents;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class SLineView extends View{

    public static LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,2);

	  public SLineView(Context context,int res) {
	    super(context);
	    setBackgroundDrawable(getResources().getDrawable(res));
	    setLayoutParams(lineParams);
	  }
}
