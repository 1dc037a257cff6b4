/*
 * Timer task that, if a friend-list refresh is still running, clears the flag, drops the poll
 * timer reference and posts 1005 to the friend handler.
 */
package cn.com.evteria.walitalk.act;

import java.util.TimerTask;

class ResetLoadingTask extends TimerTask
{
	final FriendHandler holder;
	
	ResetLoadingTask(FriendHandler owner)
	{
		holder = owner;
	}


	@Override
	public void run()
	{
		if (holder.friend.isRefreshing)
		{
			holder.friend.isRefreshing = false;
			holder.friend.pollTimer = null;
			holder.friend.handler.sendEmptyMessage(1005);
		}
	}
}
