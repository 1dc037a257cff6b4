/*
 * Background thread that sends the friend-verification setting to the server as request type 23.
 * On success it shows a confirmation and saves the same value in AppFlags.inForeground and in
 * UserPrefs. Result code 1 shows a failure text; a missing reply or any other code changes nothing
 * and shows nothing.
 */
package cn.com.evteria.walitalk.act;

import cn.com.evteria.walitalk.AppFlags;
import unnamed.ApiCall;
import unnamed.ApiReq;
import unnamed.MessageRequest;
import unnamed.RequestParam;
import unnamed.UserPrefs;

class VerifyFriendThread extends Thread
{
	final boolean isOpen;
	final AutoPlayToggleListener listener;
	
	VerifyFriendThread(AutoPlayToggleListener owner, boolean open)
	{
		listener = owner;
		isOpen = open;
	}


	@Override
	public void run()
	{
		UserPrefs prefs;
		// The flag is sent as "1" or "0" in the IsOpenVerifyFriend parameter.
		MessageRequest request = new MessageRequest(listener.owner.more, UserPrefs.getInstance(), 23);
		if (isOpen)
			request.addParam(new RequestParam("IsOpenVerifyFriend", "1"));
		else
			request.addParam(new RequestParam("IsOpenVerifyFriend", "0"));
		ApiReq response = new ApiCall(listener.owner.more, null, request).execute();
		if (response != null)
		{
			// The local copies below are updated only after code 0, so a rejected change leaves
			// the saved value as it was.
			if (response.getResultCode() != 0)
			{
				if (1 == response.getResultCode())
					listener.owner.more.showOnUiThread("设置修改失败");
				
			} else
			{
				listener.owner.more.showOnUiThread("设置修改成功");
				// The value is written to AppFlags.inForeground, then saved as "1" or "0" and
				// committed to UserPrefs.
				AppFlags.inForeground = isOpen;
				prefs = UserPrefs.getInstance();
				if (AppFlags.inForeground)
					prefs.put("IsOpenVerifyFriend", "1");
				else
					prefs.put("IsOpenVerifyFriend", "0");
				prefs.commit();
			}
		}
		
	}
}
