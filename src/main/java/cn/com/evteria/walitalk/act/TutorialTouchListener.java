/*
 * Closes the tutorial on any touch of the view it is set on.
 */
package cn.com.evteria.walitalk.act;

import android.view.MotionEvent;
import android.view.View;

class TutorialTouchListener implements View.OnTouchListener {
	final SActTutorial owner;
	
	TutorialTouchListener(SActTutorial owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		this.owner.finish();
		// Returning false leaves the event unconsumed, so the view still gets its own handling
		// after finish is requested.
		return false;
	}
}
