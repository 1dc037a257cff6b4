package cn.com.evteria.walitalk.compenents.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.com.evteria.walitalk.act.SActBase;

public class SMenu extends ImageView {
	private Context context;
	private Drawable normalDrawable;
	private Drawable pressedDrawable;
	private int drawableWidth;
	private int drawableHeight;
	private boolean selected = false;
	private boolean showBadge = false;
	private int badgeCount;
    private int badgeX = 50, badgeY = 9;
	private Bitmap badgeBitmap;

	private OnMenuClickListener clickListener;
	public SMenu(Context context, int nor, int pres) {
		super(context);

		this.context = context;

		//两个状态的图片
		normalDrawable = getResources().getDrawable(nor);
		pressedDrawable = getResources().getDrawable(pres);

		drawableWidth = normalDrawable.getIntrinsicWidth();
		drawableHeight = normalDrawable.getIntrinsicHeight();
		
		
	}
	
	public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener){
		this.clickListener=onMenuClickListener;
	}
	
	public void setMenuSelected(boolean selected) {
		this.selected = selected;
		invalidate();
	}

	public void setBadge(boolean show, int count) {
		this.showBadge = show;
		if (this.showBadge) {
			this.badgeBitmap = BitmapFactory.decodeResource(getResources(),2130837606);
		}
		this.showBadge = (count > 0);
		//大于99则只显示99
		if(count>99){
		    count=99;
		}
		this.badgeCount = count;
		invalidate();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		

		//全部显示,不做缩放
		float f = 1.0F;
		int width = getWidth();
		
		if (width < drawableWidth) {
			f = (float) width / drawableWidth;
		}

		
		canvas.save();
		canvas.scale(f, f, 0.0F, 0.0F);

		if (this.selected) {
            pressedDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
			pressedDrawable.draw(canvas);
		} else if(this.isPressed()){
		    pressedDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
		    pressedDrawable.draw(canvas);
		}else{ 
		    normalDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
		    normalDrawable.draw(canvas);
		}

		if (showBadge) {
			String string = String.valueOf(badgeCount);
			if (this.badgeCount > 9) {
				string = "9+";
			}
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			canvas.drawBitmap(this.badgeBitmap, SActBase.dpToPx(this.badgeX),SActBase.dpToPx(this.badgeY), paint);
			
			float scaledDensity=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());
			paint.setTextSize(scaledDensity);
			paint.setColor(getResources().getColor(2131230732));
			int badgeTextWidth=(int)paint.measureText(string);
			float x=SActBase.dpToPx(this.badgeX)+(this.badgeBitmap.getScaledWidth(canvas)-badgeTextWidth)/2f;
			canvas.drawText(string, x,SActBase.dpToPx(12 + this.badgeY),paint);
		}

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float f = 1.0F;
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if ((mode != 0) && (width < this.drawableWidth)) {
			f = (float) width / this.drawableWidth;
		}
		setMeasuredDimension(resolveSize((int) (f * this.drawableWidth),widthMeasureSpec), resolveSize((int) (f * this.drawableHeight),heightMeasureSpec));
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action=event.getAction();
		//主要用来控制图片显示
		if (action == MotionEvent.ACTION_DOWN) {
			setPressed(true);
			invalidate();
		} else if (action == MotionEvent.ACTION_UP) {
			setPressed(false);
			invalidate();
			
			//做动作执行
			if(clickListener!=null && event.getX()>=0 && event.getX()<getWidth() && event.getY()>=0 && event.getY()<getHeight()){
				clickListener.onMenuClick();
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			setPressed(false);
			invalidate();
		}
		
		return true;
	}
	
	public interface OnMenuClickListener{
		public void onMenuClick();
	}
}
