/*
 * Builds a 250 by 250 dp panel, centred in this layout, that holds an icon above a white title and
 * a smaller white subtitle. The constructor values are read once by buildLayout, so changing the
 * fields afterwards would not change what is shown. show, hide and isShowing only switch this
 * view's visibility, so the view has to be in a layout already for show to make it appear.
 */
package cn.com.evteria.walitalk.compenents;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.act.SActBase;

public class SBeginTalkDialog extends LinearLayout {

	private Context context;
	private ImageView iconView;
	private TextView titleView;
	private TextView subtitleView;
	private String title;
	private String subtitle;
	private int iconRes;
	public SBeginTalkDialog(Context context,int iconRes,String title,String subtitle) {
		super(context);
		this.context = context;
		this.title = title;
		this.subtitle = subtitle;
		this.iconRes = iconRes;
		// Runs once per instance; calling buildLayout again would add a second panel next to the
		// first.
		buildLayout();
	}
	
	public void buildLayout() {
		LinearLayout dialogLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SActBase.dpToPx(250),SActBase.dpToPx(250));
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setBackgroundResource(2130837678);
		
		// Gravity on this outer layout centres the fixed-size panel inside whatever space the host
		// gives it.
		setGravity(Gravity.CENTER);
		addView(dialogLayout,layoutParams);
		
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.topMargin = SActBase.dpToPx(20);
		layoutParams.bottomMargin = SActBase.dpToPx(30);
		
		iconView = new ImageView(context);
		// iconRes must name a drawable resource; getDrawable throws for an unknown id.
		iconView.setImageDrawable(getResources().getDrawable(iconRes));
		dialogLayout.addView(iconView,layoutParams);
		titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(20);
		titleView.setTextColor(Color.WHITE);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		dialogLayout.addView(titleView,layoutParams);
		
		subtitleView = new TextView(context);
		subtitleView.setText(subtitle);
		subtitleView.setTextSize(14);
		subtitleView.setTextColor(Color.WHITE);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		dialogLayout.addView(subtitleView,layoutParams);
	
	}
	
	public void show() {
		setVisibility(View.VISIBLE);
	}
	
	public boolean isShowing() {
		// INVISIBLE still counts as showing; only GONE returns false.
		return !(getVisibility() == View.GONE);
	}
	
	public void hide() {
		setVisibility(View.GONE);
	}

}
