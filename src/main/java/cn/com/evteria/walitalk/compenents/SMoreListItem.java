/*
 * Builds a 40 dp row with a white title at the left, a ">" marker at the right and a smaller value
 * text just left of that marker. The marker's id 1 lets the value be placed relative to it.
 * setValue shortens long values for display, and a length filter caps the value text.
 */
package cn.com.evteria.walitalk.compenents;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.act.SActBase;

public class SMoreListItem extends RelativeLayout {

	private Context context;
	private String title;
	private TextView valueView;
	public SMoreListItem(Context context,String title) {
		super(context);
		this.context = context;
		this.title = title;
		this.setFocusable(true);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,SActBase.dpToPx(40)));
		buildLayout();
	}
	
	private void buildLayout() {
		RelativeLayout layout = new RelativeLayout(context);
		
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(18);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.setMargins(SActBase.dpToPx(15),0,0,0);
		layout.addView(titleView,layoutParams);
		
		TextView arrowView = new TextView(context);
		arrowView.setText(">");
		arrowView.setTextColor(getResources().getColor(2131230724));
		arrowView.setTextSize(16);
		// The value view is anchored to this id with LEFT_OF, so it must stay unique within the
		// inner layout.
		arrowView.setId(1);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.setMargins(0,0,SActBase.dpToPx(15),0);
		layout.addView(arrowView,layoutParams);
		
		valueView = new TextView(context);
		valueView.setTextColor(getResources().getColor(2131230763));		
		valueView.setTextSize(14);
		// Caps any text set on the value view at 15 characters, above the 12 that setValue keeps
		// plus one ellipsis.
		InputFilter [] filters = {new InputFilter.LengthFilter(15)};
		valueView.setFilters(filters);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.addRule( RelativeLayout.LEFT_OF,1);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.setMargins(0,0,SActBase.dpToPx(15),0);
		layout.addView(valueView,layoutParams);
				
				
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,SActBase.dpToPx(40));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(layout,layoutParams);
		
	}
	
	public void setItemBackground(int res) {
		this.setBackgroundResource(res);
	}
	
	public void setValue(String abstractVir){
		// Values over 12 characters keep their first 12 and gain an ellipsis: "Notifications on"
		// (16 characters) shows as "Notification…", 13 characters.
		if (abstractVir.length() > 12) {
			valueView.setText(abstractVir.subSequence(0, 12)+"\u2026");
			valueView.setEllipsize(TextUtils.TruncateAt.END);
		}else {
			valueView.setText(abstractVir);
		}
	}
}
