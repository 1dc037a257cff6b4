/*
 * Handles the outcome codes that FeedbackSubmitThread posts. Each case closes the progress dialog
 * and opens a RefreshLoader with a title, a message and one button label. Only code 1001 adds a
 * second label and a RefreshCallback.
 */
package cn.com.evteria.walitalk.act;

import android.os.Handler;
import android.os.Message;

import unnamed.RefreshLoader;

class FeedbackHandler extends Handler
{
	final SActFeedBack activity;
	
	FeedbackHandler(SActFeedBack feedBack)
	{
		activity = feedBack;
	}


	@Override
	public void handleMessage(Message message)
	{
		super.handleMessage(message);
		// 1000 is posted when the reply's Return value is "0".
		if (message.what == 1000)
		{
			activity.progressDialog.dismiss();
			new RefreshLoader(activity, activity.getResources().getString(2131296277), activity.getResources().getString(2131296363), null, activity.getResources().getString(2131296352), null, null);
			return;
		}
		// 1001 is posted when Return is anything other than "0". This is the only case that passes
		// a second button label and a callback.
		if (message.what == 1001)
		{
			activity.progressDialog.dismiss();
			new RefreshLoader(activity, activity.getResources().getString(2131296277), activity.getResources().getString(2131296364), null, activity.getResources().getString(2131296355), activity.getResources().getString(2131296353), new RefreshCallback(this));
			return;
		}
		// 1002 (reply without MsgType) and 1003 (no reply) show the same message.
		if (message.what == 1002)
		{
			activity.progressDialog.dismiss();
			new RefreshLoader(activity, activity.getResources().getString(2131296277), activity.getResources().getString(2131296362), null, activity.getResources().getString(2131296352), null, null);
			return;
		}
		if (message.what == 1003)
		{
			activity.progressDialog.dismiss();
			new RefreshLoader(activity, activity.getResources().getString(2131296277), activity.getResources().getString(2131296362), null, activity.getResources().getString(2131296352), null, null);
			return;
		}
	}
}
