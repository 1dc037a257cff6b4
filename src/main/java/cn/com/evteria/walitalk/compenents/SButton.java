/*
 * Builds a 44 dp high, full-width clickable row holding an optional icon and a text label. Icon
 * and label each get weight 1, so the row's spare width is split evenly between them, with the
 * icon drawn at the inner edge of its share and the label starting at the inner edge of its share,
 * which keeps the pair grouped near the middle. The setters change those built children in place.
 */
package cn.com.evteria.walitalk.compenents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SButton extends LinearLayout {

	private Context context;
	private ImageView iconView;
	private TextView labelView;
	private int buttonHeight;
	
	public SButton(Context context,int icon,String text, OnClickListener l) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
		
		// 44 dp converted to pixels and truncated; a density of 1.5 gives 66 px.
		buttonHeight = (int) (44 * context.getResources().getDisplayMetrics().density);
		
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,buttonHeight));
		
		this.setBackgroundResource(2130837650);
		
		iconView = new ImageView(this.context);
		// -1 means no icon
		if (icon == -1) {
		} else {
			// Any value other than -1 is taken as a drawable resource id.
			iconView.setImageResource(icon);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The row ignores horizontal gravity; FIT_END draws the icon at the right of its half, against the label.
		iconView.setScaleType(ImageView.ScaleType.FIT_END);
		layoutParams.gravity= Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		layoutParams.weight = 1;
		addView(iconView,layoutParams);
		
		labelView = new TextView(this.context);
		if (text != null) {
			labelView.setText(text);
		}
		labelView.setTextSize(18);
		labelView.setGravity(Gravity.LEFT);
		labelView.setTextColor(this.context.getResources().getColor(2131230720));
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		layoutParams.weight = 1;
		addView(labelView,layoutParams);
		setOnClickListener(l);
		
	}
	
	/**
	 * Leaves iconView and labelView unset; the setters below rely on the four-argument constructor
	 * having built them.
	 */
	public SButton(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	public void setTextSize(float size){
		labelView.setTextSize(size);
	}
	
	public void setIconResource(int res) {
		iconView.setImageResource(res);
	}
	
	public void setIconPadding(int left,int top,int right,int bottom) {
		iconView.setPadding(left, top, right, bottom);
	}
	
	/**
	 * color is an ARGB value, not a colour resource id.
	 */
	public void setLabel(String label,int color) {
		labelView.setTextColor(color);
		labelView.setText(label);
	}
	
	public void setButtonBackground(int res) {
		setBackgroundResource(res);
	}
	
}
