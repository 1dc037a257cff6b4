/*
 * Background thread that sends feedback text and an optional contact number as request type 13. It
 * turns the reply into one of four handler codes: 1000 when Return is "0", 1001 for any other
 * Return, 1002 when MsgType is missing, and 1003 when there is no reply.
 */
package cn.com.evteria.walitalk.act;

import unnamed.ApiCall;
import unnamed.ApiReq;
import unnamed.MessageRequest;
import unnamed.RequestParam;
import unnamed.UserPrefs;

class FeedbackSubmitThread extends Thread
{
	final String content;
	final String msisdn;
	final SActFeedBack activity;
	
	FeedbackSubmitThread(SActFeedBack feedBack, String text, String number)
	{
		activity = feedBack;
		content = text;
		msisdn = number;
	}


	@Override
	public void run()
	{
		MessageRequest request = new MessageRequest(activity, UserPrefs.getInstance(), 13);
		request.setBody(content);
		// A null number is sent as an empty field, so the Msisdn field is always present.
		request.addField("Msisdn", msisdn != null ? msisdn : "");
		ApiReq response = new ApiCall(activity, null, request).execute();
		if (response != null)
		{
			// A reply that has no MsgType is reported as 1002 without looking at Return.
			RequestParam msgType = response.findParam(null, "MsgType");
			if (msgType != null)
			{
				RequestParam ret = response.findParam(null, "Return");
				String str = ret != null ? ret.getValue() : null;
				// A missing Return gives null here, which is reported as 1001 like any value other
				// than "0".
				if ("0".equals(str))
				{
					activity.handler.sendMessage(activity.handler.obtainMessage(1000));
					return;
				}
				activity.handler.sendMessage(activity.handler.obtainMessage(1001));
				return;
			}
			activity.handler.sendMessage(activity.handler.obtainMessage(1002));
			return;
		}
		activity.handler.sendMessage(activity.handler.obtainMessage(1003));
	}
}
