/*
 * Pre-draw hook that starts the owning friend screen's loading animation, then lets the frame
 * draw.
 */
package cn.com.evteria.walitalk.act;

import android.view.ViewTreeObserver;

class PreDrawStartListener implements ViewTreeObserver.OnPreDrawListener {
	final FriendHandler owner;

	PreDrawStartListener(FriendHandler owner) {
		this.owner = owner;
	}

	// 绘制前启动动画
	@Override
	public boolean onPreDraw() {
		owner.friend.loadingAnimation.start();
		// Returning true lets the current drawing pass go ahead; false would cancel it.
		return true;
	}
}
