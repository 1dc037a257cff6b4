package cn.com.evteria.walitalk.act;

import java.util.TimerTask;

class ResetLoadingTask extends TimerTask
{
	final SearchHolder holder;
	
	ResetLoadingTask(SearchHolder owner)
	{
		holder = owner;
	}


	@Override
	public void run()
	{
		// The flag check turns a second firing into a no-op, so 1005 is sent once per timer.
		if (holder.activity.timerRunning)
		{
			holder.activity.timerRunning = false;
			holder.activity.loadTimer = null;
			holder.activity.uiHandler.sendEmptyMessage(1005);
		}
	}
}
