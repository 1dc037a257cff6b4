/*
 * Builds a 64 dp high header with a title line above a subtitle line, both 16 sp, indented 10 dp
 * and coloured from the same resource. setTitle parses its text as HTML, so it can carry simple
 * tags such as bold, while setSubtitle shows its text literally.
 */
package cn.com.evteria.walitalk.compenents;

import android.content.Context;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.act.SActBase;

public class SGroupTopBar extends RelativeLayout {

	private Context context;
	private TextView titleView;
	private TextView subtitleView;
	private RelativeLayout.LayoutParams layoutParams;
	public SGroupTopBar(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public void init() {
		int height = SActBase.dpToPx(64);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		// The inner column fills the width at a fixed height; the two lines stack from its top
		// with no vertical centring.
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,height);
		this.addView(layout,layoutParams);
		
		titleView = new TextView(context);
		titleView.setTextSize(16);
		titleView.setTextColor(getResources().getColor(2131230732));
		titleView.setPadding(SActBase.dpToPx(10),0,0,0);
		layout.addView(titleView);
		
		subtitleView = new TextView(context);
		subtitleView.setTextSize(16);
		subtitleView.setTextColor(getResources().getColor(2131230732));
		subtitleView.setPadding(SActBase.dpToPx(10),0,0,0);
		layout.addView(subtitleView);
	}
	
	public void setTitle(String str) {
		titleView.setText(Html.fromHtml(str));
	}
	public void setSubtitle(String str) {
		subtitleView.setText(str);
	}
}
