/*
 * Builds one fixed-layout row for a group member list: a horizontal row of three weighted columns
 * sits above a divider line, with an icon centred in the first column and a single-line title in
 * the second. Callers fill the row through setIconDrawable and setTitle, and they reach the icon
 * through getIconView to attach their own click handling.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.act.SActBase;
import cn.com.evteria.walitalk.compenents.SLineView;

public class SGroupInfoItem extends LinearLayout {
	private LayoutParams layoutParams;
	private FrameLayout frame;
	private ImageView iconView;
	private TextView titleView;
	
	private Context context;
	
	public SGroupInfoItem(Context context) {
		super(context);
		this.context = context;
		
		// 48dp converted to pixels. It is used below as the icon's width and height, not as the
		// row's height.
		int height = SActBase.dpToPx(48);
		
		setBackgroundResource(2130837660);
		this.setOrientation(VERTICAL);
		
		LinearLayout containerLL = new LinearLayout(context);
		this.addView(containerLL);
		containerLL.setGravity(Gravity.CENTER_VERTICAL);
		
		frame = new FrameLayout(context);
		
		LinearLayout leftLL = new LinearLayout(context);
		leftLL.setGravity(Gravity.CENTER_VERTICAL);
		
		LinearLayout rightLL = new LinearLayout(context);
		rightLL.setGravity(Gravity.CENTER_VERTICAL);
		
		int imageHeight = SActBase.dpToPx(60);
		// Weights of 1 : 2.5 : 1 over zero widths split the row's width among the frame, the title
		// column and the right column, so the frame gets 1/4.5 of it, about 22%. The shared field
		// gets a new object before each reassignment, so views already added keep their own
		// params.
		layoutParams = new LinearLayout.LayoutParams(0, imageHeight, 1);
		containerLL.addView(frame, layoutParams);
		
		layoutParams = new LinearLayout.LayoutParams(0, imageHeight, 2.5f);
		layoutParams.setMargins(0, 5, 0, 0);
		containerLL.addView(leftLL, layoutParams);

		layoutParams = new LinearLayout.LayoutParams(0, imageHeight, 1);
		containerLL.addView(rightLL, layoutParams);
		rightLL.setGravity(Gravity.CENTER);
		
		iconView = new ImageView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(height, height);
		params.gravity = Gravity.CENTER;
		frame.addView(iconView, params);
		
		titleView = new TextView(context);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextSize(20);
		titleView.setTextColor(getResources().getColor(2131230724));
		leftLL.setGravity(Gravity.CENTER_VERTICAL);
		leftLL.addView(titleView);
		
		View spline = new SLineView(context, 2130837673);
		this.addView(spline);
	}
	
	public ImageView getIconView() {
		return iconView;
	}

	
	public void setIconDrawable(Drawable drawable) {
		if(iconView != null) {
			if(drawable != null) {
				iconView.setImageDrawable(drawable);
			}else {
				// A null drawable, for example when the caller found no avatar, shows the default
				// resource image rather than clearing the icon.
				iconView.setImageDrawable(getResources().getDrawable(2130837589));
			}
		}
	}
	
	public void setTitle(String title) {
		if(titleView != null) {
			titleView.setText(title);
		}
	}
}
