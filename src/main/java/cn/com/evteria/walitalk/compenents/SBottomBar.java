/*
 * Builds a 60 dp high bar that fills its parent's width and holds two equal-width, 44 dp high
 * buttons side by side, each labelled from a string resource. The click setters pass listeners
 * straight to those two buttons.
 */
package cn.com.evteria.walitalk.compenents;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.evteria.walitalk.act.SActBase;

public class SBottomBar extends LinearLayout {

	private Context context;
	private BarButton leftButton;
	private BarButton rightButton;
	/**
	 * Zero width with weight 1 splits the row evenly; both buttons share this one params object,
	 * margins included.
	 */
	private LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0,SActBase.dpToPx(44),1);
	public SBottomBar(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setPadding(SActBase.dpToPx(15),0,SActBase.dpToPx(15),0);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,SActBase.dpToPx(60)));
		setBackgroundResource(2130837533);
		buildButtons();
	}
	
	private void buildButtons() {
		LinearLayout layout = new LinearLayout(context);
		leftButton = new BarButton(context,getResources().getString(2131296352));
		rightButton = new BarButton(context,getResources().getString(2131296353));
		
		// These 5 dp side margins, together with the bar's 15 dp padding, keep the buttons apart
		// and off the edges.
		buttonParams.setMargins(SActBase.dpToPx(5),0,SActBase.dpToPx(5),0);
		
		layout.addView(leftButton,buttonParams);
		layout.addView(rightButton,buttonParams);
		
		this.addView(layout);
	}
	
	class BarButton extends Button {
		
		public BarButton(Context context,String text) {
			super(context);
			setBackgroundResource(2130837650);
			setText(text);
			setTextSize(20);
			setTextColor(getResources().getColor(2131230732));
		}
	}
	
	public void setLeftClickListener(OnClickListener l) {
		leftButton.setOnClickListener(l);
	} 
	
	public void setRightClickListener(OnClickListener l) {
		rightButton.setOnClickListener(l);
	}

}
