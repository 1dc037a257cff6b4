/*
 * Draws a horizontal progress bar as three stacked drawables: a track over the whole view, an
 * inner bar inset from it, and a fill whose width follows progress. Sizes start as dp values and
 * are scaled once in init by the density of the SActBase activity passed as context. The view then
 * measures itself at the computed width and height.
 */
package cn.com.evteria.walitalk.compenents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.evteria.walitalk.act.SActBase;

public class SProgressBar extends View {

	private Context context;
	private Paint paint;
	private Drawable backgroundDrawable;
	private Drawable progressDrawable;
	private Drawable trackDrawable;
	private int progress;
	private int step = 3;
	private int right = 280;
	private int width = 300;
	private int height = 80;
	private int bottom = 50;
	private int left = 10 ;
	private int top = 10;
	public LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	
	public SProgressBar(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	private void init() {
		// The cast fails for any context that is not an SActBase activity.
		SActBase activity = (SActBase) context;
		int phoneWidth = SActBase.getScreenWidth();
		float density = activity.getDensity();
		
		// Screen width less 9 dp; with a 720 px screen at density 2 that is 720 - 12 - 6 = 702,
		// and the inner bar's right edge is 702 - 40 = 662.
		width = (int) (phoneWidth - (6 * density) -(3 * density));
	 	right = (int) (width - (20 * density));
	 	height = (int) (height * density);
	 	bottom = (int) (bottom * density);
	 	left = (int) (left * density);
	 	top = (int) (top * density);
	 	layoutParams.setMargins((int) (6 * density), 0, 0, 0);
	 	backgroundDrawable = getResources().getDrawable(2130837525);
	 	progressDrawable = getResources().getDrawable(2130837530);
	 	trackDrawable = getResources().getDrawable(2130837526);
	 	paint = new Paint();
	}

	@Override
	public void onDraw(Canvas canva){
		super.onDraw(canva);
		canva.save();
		trackDrawable .setBounds(0, 0, width, height); 
		trackDrawable.draw(canva);
		canva.restore();
		canva.save();
		backgroundDrawable.setBounds(left, top, right, bottom);
		backgroundDrawable.draw(canva);
		canva.restore();
		// With left 20, right 662 and progress 50, the fill runs from 21 to 21 + 50*640/100 = 341,
		// one pixel inside the inner bar on each side.
		canva.save();
		// progress is a percentage of the inner bar width
		progressDrawable.setBounds(left + 1, top+1, left + 1 + progress * (right - left - 2)/100, bottom - 1);
		progressDrawable.draw(canva);
		canva.restore();	   
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the computed size unless the parent's spec forces or caps it.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
