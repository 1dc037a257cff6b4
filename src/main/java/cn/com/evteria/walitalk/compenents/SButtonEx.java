/*
 * Builds a 44 dp high, full-width clickable row with a small icon at the left and a label filling
 * the rest of the width, with the text centred in that space. setLabel shows its text in bold by
 * wrapping it in HTML markup.
 */
package cn.com.evteria.walitalk.compenents;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.act.SActBase;

public class SButtonEx extends LinearLayout {

	private Context context;
	private ImageView iconView;
	private TextView labelView;
	private int buttonHeight;
	
	public SButtonEx(Context context,int icon,String text, OnClickListener l) {
		super(context);
		this.context = context;
		
		buttonHeight = (int) (44 * context.getResources().getDisplayMetrics().density);
		
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,buttonHeight));
		
		this.setBackgroundResource(2130837661);
		
		iconView = new ImageView(this.context);
		// -1 means no icon
		if (icon == -1) {
		} else {
			iconView.setImageResource(icon);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Horizontal is the LinearLayout default orientation, so the icon comes first and the
		// label takes the width left after it.
		layoutParams.gravity= Gravity.LEFT|Gravity.CENTER_VERTICAL;
		layoutParams.leftMargin = SActBase.dpToPx(5);
		addView(iconView,layoutParams);
		
		labelView = new TextView(this.context);
		if (text != null) {
			labelView.setText(text);
		}
		labelView.setTextSize(18);
		// Because the label spans only the space right of the icon, centre gravity centres the
		// text there, not across the whole button.
		labelView.setGravity(Gravity.CENTER);
		labelView.setTextColor(this.context.getResources().getColor(2131230769));
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		layoutParams.gravity=Gravity.CENTER;
		addView(labelView,layoutParams);
		setOnClickListener(l);
		
	}
	
	public SButtonEx(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	public void setTextSize(float size){
		labelView.setTextSize(size);
	}
	
	public void setLabel(String label,int color) {
		labelView.setTextColor(color);
		// With label "Go" the markup is <b>Go</b>, shown as a bold Go; characters such as < or &
		// in the label are read as markup too.
		labelView.setText(Html.fromHtml("<b>"+label+"</b>"));
	}
}
