/*
 * Draws a vertical index strip of "#" and A to Z and turns touches on it into letter picks for a
 * listener. onDraw and dispatchTouchEvent share one row geometry: the view height is split into
 * equal integer rows, and any leftover pixels are split above and below them. A press calls
 * onTouchStart, picks the row under the finger and shows the highlight drawable as background.
 * Moves keep picking rows, and release or cancel calls onTouchEnd and clears the background. With
 * no listener set, touches only flip the pressed flag and go on to the default dispatch.
 */
package cn.com.evteria.walitalk.compenents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LetterScrollView extends View {

	/**
	 * Row order on screen, top first; index 0 is the top row, and the touch and draw math both
	 * rely on this order and length.
	 */
	private String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	
	private Paint paint;
	private Context context;
	private int textColor = Color.WHITE;
	private boolean pressed = false;
	private Drawable backgroundDrawable;

	private OnLetterChangeListener listener;
	
	private float touchY = 0.0f;


	public LetterScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LetterScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LetterScrollView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(textColor);

		setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Null is allowed and means a press shows no highlight.
	 */
	public void setHighlightDrawable(Drawable drawable) {
		if (drawable != null)
			backgroundDrawable = drawable;
		else
			backgroundDrawable = null;
	}
	
	public void setOnLetterChangeListener(OnLetterChangeListener listener) {
		this.listener = listener;
	}
	
	/**
	 * With a listener set, down, up and cancel return true so the view keeps receiving the
	 * gesture; move events notify the listener and then fall through to the default dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN :
			pressed = true;
			if (listener != null) {
				listener.onTouchStart();
				touchY = event.getY();
				if (listener == null || letters == null)
					break;
				// map the touch position to a letter row, centring the rows vertically
				int count = letters.length;
				int height = getHeight();
				int letterHeight = height / count;
				float offset = (height - letterHeight * count) / 2;
				// Example: height 560 gives letterHeight 20 (560/27), 540 pixels used and offset
				// 10; a touch at y 75 maps to (75-10)/20 = 3, which is "C".
				int idx = (int) ((touchY - offset) / letterHeight);
				// Touches above the first row or below the last are clamped, so dragging past the
				// ends keeps selecting "#" or "Z".
				if (idx < 0)
					idx = 0;
				if (idx > count - 1)
					idx = count - 1;
				listener.onLetterSelected(letters[idx]);
				// The highlight stays until ACTION_UP or ACTION_CANCEL sets the background back to null.
				setBackgroundDrawable(backgroundDrawable);
				invalidate();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP :
		case MotionEvent.ACTION_CANCEL :
			pressed = false;
			if (listener != null) {
				listener.onTouchEnd();
				setBackgroundDrawable(null);
				invalidate();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE :
			touchY = event.getY();

			if (listener == null || letters == null)
				break;
			int count = letters.length;
			int height = getHeight();
			int letterHeight = height / count;
			float offset = (height - letterHeight * count) / 2;
			// Same row mapping as on press; a drag that stays within one row reports the same
			// letter again on each move.
			int idx = (int) ((touchY - offset) / letterHeight);
			if (idx < 0)
				idx = 0;
			if (idx > count - 1)
				idx = count - 1;
			listener.onLetterSelected(letters[idx]);
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();

		if (letters != null) {

			int count = letters.length;
			int letterHeight = height / count;
			// drawText takes a baseline, so the first baseline sits at the bottom of the first
			// row, hence the added letterHeight; each later one is one row lower.
			float offset = (height - letterHeight * count) / 2 + letterHeight;
			
			

			// Computed in integers, so 540 px over 27 rows gives 2700/162 = 16, close to five
			// sixths of the 20 px row.
			float fontSize = height * 5 / (6 * count);
			paint.setTextSize(fontSize);
			int centerX = width / 2;
			for (int i = 0; i < count; i++) {
				canvas.drawText(letters[i], centerX, offset, paint);
				offset += letterHeight;
			}

		}
	}


	/**
	 * onTouchStart and onTouchEnd come on down and up or cancel; onLetterSelected comes on down and on every
	 * move.
	 */
	public interface OnLetterChangeListener {
		void onTouchStart();
		/**
		 * Receives the letter exactly as it appears in the letters array.
		 */
		void onLetterSelected(String hotStr);
		void onTouchEnd();
	}

}
