/*
 * Draws text with its own per-character wrapping in place of TextView's layout. setWrapWidth sets
 * the wrap width, measuring runs updateLayout to count the lines and the height, and onDraw splits
 * the text again the same way and paints each line with this class's paint. Text, colour and size
 * live in this class's fields and paint rather than in TextView's state, and the overridden
 * getters return those fields.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

public class SLFTextView extends TextView {

	private TextPaint paint;
	private String text = "";
	private int maxWidth;
	private int textHeight;
	private int lineCount;
	private float lineSpacing = 1.0f;
	private int textColor;
	private float textSize;
	private float density = 1.0f;
	
	public SLFTextView(Context context) {
		super(context);
		paint = new TextPaint();
		paint.setAntiAlias(true);
		density = getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Always returns textHeight from updateLayout, whatever the spec's mode or size. Empty text
	 * gives 0 lines and a height of 4.
	 */
	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
        
		updateLayout();
		
        int result = textHeight;
        if (specMode == MeasureSpec.AT_MOST) {
            result = textHeight;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = textHeight;
        }
        
        return result;
	}
	
	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// maxWidth is in pixels, but textSize holds the sp value passed to setTextSize. For
		// example, 200px at 16sp gives 208.
		int result = (int)(maxWidth + textSize / 2);
		return result;
		
	}

	/**
	 * A '\n' ends a line. A character that would push the width past maxWidth starts a new line
	 * and is measured again there (i--); one wider than maxWidth alone stays on its own line.
	 */
	public void updateLayout() {
		textHeight = 0;
		int lineCount = 0;
		
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The int cast of lineSpacing adds 1px. Example: a top of -30.2 and a descent of 7.8 give
        // ceil(38.0) + 1 = 39px per line.
        int lineHeight = (int)Math.ceil(fontMetrics.descent - fontMetrics.top) + (int) lineSpacing;
        int width = 0;
        
        for (int i = 0; i < text.length(); ++i)
        {
			char ch = text.charAt(i);
			float widths[] = new float[1];
			String srt = String.valueOf(ch);
			paint.getTextWidths(srt, widths);
			
			if (ch == '\n')
			{
				lineCount++;
				width = 0;
			}
			else
			{
				width += (int)Math.ceil(widths[0]);
				// While maxWidth is still 0 because setWrapWidth was never called, every character
				// after the first on a line overflows, so each character ends up on its own line.
				if (width > maxWidth && width > (int)Math.ceil(widths[0])) {
					lineCount += 1;
					i--;
					width = 0;
				}else if(i==text.length()-1){
					lineCount += 1;
				}
			}
        }
        
        this.lineCount = lineCount;
        // Single-line text shrinks maxWidth to its own width plus half a character, and later text
        // wraps at this narrower width. A line ended by '\n' leaves width 0 and keeps maxWidth.
        if(lineCount==1 && width > 0){
        	maxWidth = (int)(width + textSize/2);//半个字大小的右间距
        }
        textHeight = lineHeight * lineCount + 4;
	}
	
	public void setWrapWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}
	
	public void setText(String text) {
		// Only redraws. The line count, height and width change the next time the view is
		// measured.
		this.text = text;
		this.invalidate();
	}
	
	
	public int getWrapWidth() {
		return maxWidth;
	}

	public int getTextHeight() {
		return textHeight;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public int getLineCount() {
		return lineCount;
	}

	@Override
	public float getTextSize() {
		return textSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Vector<String> textArray = new Vector<String>();
		int lineCount = 0;
		int lineStart = 0;
		int width = 0;
        
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int lineHeight = (int)Math.ceil(fontMetrics.descent - fontMetrics.top) + (int) lineSpacing;
        
		// Each character counts as wide here as in updateLayout. Keep the two loops in step when
		// changing either.
		for (int i = 0; i < text.length(); ++i)
        {
			char ch = text.charAt(i);
			float widths[] = new float[1];
			String srt = String.valueOf(ch);
			paint.getTextWidths(srt, widths);
			
			if (ch == '\n')
			{
				lineCount++;
				textArray.addElement(text.substring(lineStart, i));
				lineStart = i + 1;
				width = 0;
			}
			else {
				width += (int)Math.ceil(widths[0]);
				if (width > maxWidth && width > (int)Math.ceil(widths[0])) {
					lineCount += 1;
					textArray.addElement(text.substring(lineStart, i));
					lineStart = i;
					width = 0;
					i--;
					continue;
				}else if(i==text.length()-1){
					lineCount += 1;
					textArray.addElement(text.substring(lineStart, text.length()));
				}
			}
        }
        
		// Uses +2 where updateLayout uses +4, so getTextHeight reads 2 less after a draw than
		// after a measure.
		this.textHeight = lineHeight * lineCount + 2;
		
		int ly = 0;
		for (int l = 0; l < lineCount; ++l) {
			String string = textArray.elementAt(l);
			// The baseline of line l sits at (l+1)*lineHeight - 4, 2px from the left edge. With
			// 39px lines, the second line's baseline is at 74.
			canvas.drawText(string, 2, (ly + 1) * lineHeight - 4, paint);
			ly++;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height must be measured first, because updateLayout inside it can shrink maxWidth for
		// single-line text and measureWidth then uses the shrunken value.
		int height = measureHeight(heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		setLayoutParams(params);
		
		// super.onMeasure still runs, but the setMeasuredDimension call right after it replaces
		// its result with this view's own size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public void setTextColor(int color) {
		paint.setColor(color);
		textColor = color;
		invalidate();
	}

	@Override
	public void setTextSize(float textSize) {
		if(this.textSize != textSize){
			this.textSize = textSize;
			Context context = getContext();
			Resources r;
			if (context == null){
				r = Resources.getSystem();
			}else{
				r = context.getResources();
			}
			
			// Converts sp to whole pixels for the paint; for example, 16sp at a scaled density of
			// 2 gives 32px. The field keeps the sp value, and getTextSize returns that value.
			int size = (int)TypedValue.applyDimension
					(TypedValue.COMPLEX_UNIT_SP, textSize, r.getDisplayMetrics());
			paint.setTextSize(size);
			
			// A new size changes the line height and the character widths, so the view is measured
			// again.
			requestLayout();
			invalidate();
		}
	}
}
