package cn.com.evteria.walitalk.compenents.animcomp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.act.SActBase;

/**
 * A windmill drawn in code: a pole and four blades that turn 6 degrees every 40 ms once started.
 * The cards also use it as their loading spinner.
 */
public class SAnimWindmill extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path blade = new Path();
	private float angle;
	private boolean running;

	public SAnimWindmill(Context context) {
		super(context);
	}

	public void start() {
		running = true;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(SActBase.dpToPx(50), SActBase.dpToPx(80));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float c = getWidth() / 2f, r = c - 1;
		paint.setColor(getResources().getColor(R.color.color_title));
		canvas.drawRect(c - 2, c, c + 2, getHeight(), paint);
		paint.setColor(getResources().getColor(R.color.color_theme));
		blade.reset();
		blade.moveTo(c, c);
		blade.lineTo(c, c - r);
		blade.lineTo(c + r / 3, c - r / 2);
		blade.close();
		canvas.save();
		canvas.rotate(angle, c, c);
		for (int i = 0; i < 4; i++) {
			canvas.drawPath(blade, paint);
			canvas.rotate(90, c, c);
		}
		canvas.restore();
		if (running) {
			angle = (angle + 6) % 360;
			postInvalidateDelayed(40);
		}
	}
}
