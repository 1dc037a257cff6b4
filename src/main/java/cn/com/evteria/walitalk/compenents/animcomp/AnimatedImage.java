package cn.com.evteria.walitalk.compenents.animcomp;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * An image that drifts horizontally from fromX to toX (pixels from its place) in one pass of
 * duration ms. The screens repeat the pass: their handlers call start() again after getDelay().
 */
public class AnimatedImage {
	private ImageView view;
	private int fromX;
	private int toX;
	private long duration;
	private long startTime;

	public AnimatedImage(Context context, int resId, int fromX, int toX, long duration) {
		view = new ImageView(context);
		view.setImageResource(resId);
		this.fromX = fromX;
		this.toX = toX;
		this.duration = duration;
	}

	public View getView() {
		return view;
	}

	/**
	 * Starts a pass unless one is still running.
	 */
	public void start() {
		if (SystemClock.uptimeMillis() - startTime >= duration) {
			startAnim();
		}
	}

	/**
	 * Starts a new pass at once; the image stays at toX when it ends.
	 */
	public void startAnim() {
		startTime = SystemClock.uptimeMillis();
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
		animation.setDuration(duration);
		animation.setInterpolator(new LinearInterpolator());
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	/**
	 * Time left until the current pass ends, when the next one may start.
	 */
	public long getDelay() {
		return startTime + duration - SystemClock.uptimeMillis();
	}

	public long getDuration() {
		return duration;
	}
}
