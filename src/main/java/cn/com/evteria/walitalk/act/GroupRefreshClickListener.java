/*
 * Posts 1005 to the group manager's handler on click, which makes it show the quit dialog.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

class GroupRefreshClickListener implements View.OnClickListener {

	final SActGroupManager groupManager;

	GroupRefreshClickListener(SActGroupManager activity) {
		this.groupManager = activity;
	}

	@Override
	public void onClick(View v) {
		groupManager.handler.sendEmptyMessage(1005);
	}

}
