/*
 * Background thread that asks the server (request type 19) to act on the activity's group and, on
 * success, deletes the local thread-user rows for the activity's uid and threadId. It reports 1004
 * at the start, then 1002 on success or 1003 on failure to the activity's handler.
 */
package cn.com.evteria.walitalk.act;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;
import unnamed.ApiCall;
import unnamed.ApiReq;
import unnamed.MessageRequest;
import unnamed.RequestParam;
import unnamed.UserPrefs;

class DeleteMessagesThread extends Thread
{
	final SActGroupManager activity;
	
	DeleteMessagesThread(SActGroupManager manager)
	{
		activity = manager;
	}


	@Override
	public void run()
	{
		try
		{
			activity.handler.sendEmptyMessage(1004);
			MessageRequest request = new MessageRequest(activity, UserPrefs.getInstance(), 19);
			request.addParam(new RequestParam("Gid", activity.groupId));
			ApiReq response = new ApiCall(activity, null, request).execute();
			if ((response != null) && (response.getResultCode() == 0))
			{
				// Local rows are removed only after the server returns code 0, so a failed call
				// leaves them in place.
				activity.getContentResolver().delete(WaliMessageProvider.ThreadUserColumns.CONTENT_URI_2, "uid=? and thread_id=?", new String[] { activity.uid, activity.threadId });
				activity.handler.sendEmptyMessage(1002);
				return;
			}
			activity.handler.sendEmptyMessage(1003);
			return;
		} catch (Exception e)
		{
			activity.handler.sendEmptyMessage(1003);
		}
	}
}
