/*
 * Click handler that opens the create-talks screen from the group manager, passing the group id,
 * leftnum, thread id and the shared static member list as extras.
 */
package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.view.View;

class GroupCreateTalksClickListener implements View.OnClickListener {

	final SActGroupManager groupManager;

	GroupCreateTalksClickListener(SActGroupManager activity) {
		this.groupManager = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(groupManager, SActCreateTalks.class);
		intent.putExtra("groupid", groupManager.groupId);
		intent.putExtra("leftnum",
				groupManager.leftNum);
		intent.putExtra("threadid",
				groupManager.threadId);
		intent.putParcelableArrayListExtra("groupinfo",
				SActGroupManager.groupMembers);
		groupManager.startActivity(intent);
		// Finishing after the start closes the manager, so back navigation skips it.
		groupManager.finish();
	}

}
