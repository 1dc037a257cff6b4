/*
 * A horizontal row that callers fill with icons and single-line texts, added left to right and
 * vertically centred.
 */
package cn.com.evteria.walitalk.compenents;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.act.SActBase;

public class STextLable extends LinearLayout {

	private Context context;
	/**
	 * Static and shared, so each constructor's setMargins changes the margins of every label that
	 * uses this object; the values are raw pixels.
	 */
	public static LayoutParams defaultParams = new LayoutParams(
	        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	private int textSize;

	public STextLable(Context context, Drawable bg) {
		super(context);
		this.context = context;
		// The context must be an SActBase, or this cast throws ClassCastException.
		SActBase activity = (SActBase) this.context;
	    // Screens shorter than 480 get tighter margins and size 14 text; others get size 16.
	    if (SActBase.getScreenHeight() < 480) {
	        defaultParams.setMargins(6, 4, 6, 0);
	        this.textSize = 14;
	    } else {
	        defaultParams.setMargins(12, 5, 10, 0);
	        this.textSize = 16;
	    }
	    this.setLayoutParams(defaultParams);
	    this.setOrientation(LinearLayout.HORIZONTAL);
	    if (bg != null) {
	        this.setBackgroundDrawable(bg);
	    }
	}

	/**
	 * add icon in layout
	 * 
	 * @param id icon id
	 */
	public void addIcon(int id) {
	    ImageView icon = new ImageView(context);
	    icon.setBackgroundResource(id);
	    LayoutParams param1 = new LayoutParams(
	            LayoutParams.WRAP_CONTENT,
	            LayoutParams.WRAP_CONTENT);
	    param1.gravity = Gravity.CENTER_VERTICAL;
	    // 5 pixels on each side, not scaled with dpToPx.
	    param1.setMargins(5, 0, 5, 0);
	    this.addView(icon, param1);
	}

	/**
	 * add text in layout
	 * 
	 * @param text text to show
	 * @param size text size
	 * @param color text color
	 */
	public void addText(String text, int size, int color) {
	    // The size argument replaces the stored textSize, including the value picked by the
	    // constructor.
	    this.textSize = size;
	    TextView textView = new TextView(context);
	    textView.setText(text);
	    textView.setTextSize(this.textSize);
	    textView.setTextColor(color);
	    textView.setSingleLine(true);
	    LayoutParams param1 = new LayoutParams(
	            LayoutParams.WRAP_CONTENT,
	            LayoutParams.WRAP_CONTENT);
	    param1.gravity = Gravity.CENTER_VERTICAL;
	    this.addView(textView, param1);
	}
}
