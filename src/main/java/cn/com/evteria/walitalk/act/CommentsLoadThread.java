/*
 * Background loader that fetches one page of comments and appends them to the shared static
 * SActNote.noteList. It reports progress to the activity's handler by message codes. It sends 1003
 * at the start. After a successful reply it sends 1001 (and 1002 on the first page), then 1004.
 * Failures send 1005 or an error toast, and an empty comment list sends 1007. The request goes out
 * with the current SActNote.page as its Pointer, and the reply's Pointer becomes the next page.
 * The loading flag and the 30-second refresh timer are cleared when the thread ends.
 */
package cn.com.evteria.walitalk.act;

import android.os.Message;
import android.text.TextUtils;

import cn.com.evteria.common.utils.TaskQueues;
import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.service.TalkService;
import unnamed.ApiCall;
import unnamed.ApiReq;
import unnamed.Contact;
import unnamed.MessageRequest;
import unnamed.RequestParam;
import unnamed.StringCodec;
import unnamed.UserPrefs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

class CommentsLoadThread extends Thread
{
	final SActNote activity;
	
	CommentsLoadThread(SActNote note)
	{
		activity = note;
	}


	@Override
	public void run()
	{
		// Setting loading makes NoteScrollListener skip new loads while this one runs; 1003 shows
		// the loading text and starts the refresh timer.
		activity.loading = true;
		activity.handler.sendEmptyMessage(1003);
		MessageRequest request = new MessageRequest(activity, UserPrefs.getInstance(), 16);
		// Page 0 sends no Pointer, which asks for the first page.
		if (SActNote.page != 0)
			request.addParam(new RequestParam("Pointer", String.valueOf(SActNote.page)));
		ApiReq response = new ApiCall(activity, null, request).execute();
		if (response != null)
		{
			if (response.getResultCode() == 0)
			{
				RequestParam pointer = response.findParam(null, "Pointer");
				RequestParam commentsList = response.findParam(null, "commentsList");
				// A reply with no commentsList ends the load here, so the page pointer stays the
				// same, and 1007 shows the "no more data" text.
				if (commentsList == null)
				{
					activity.loading = false;
					if (activity.refreshTimer != null)
					{
						activity.refreshTimer.cancel();
						activity.refreshTimer = null;
					}
					activity.handler.sendEmptyMessage(1007);
					return;
				}
				int count = commentsList.getChildCount();
				// Page 0 replaces the list and later pages append to it, so scrolling down adds
				// entries while a reload from the top starts over.
				if (SActNote.noteList == null)
					SActNote.noteList = new ArrayList<>();
				else if (SActNote.page == 0)
					SActNote.noteList.clear();
				for (int j = 0; j < count; j++)
				{
					Contact contact = new Contact();
					RequestParam entry = commentsList.getChild(j);
					String rawNickName = entry.getChildValue("NickName");
					String nickname = TalkService.getInstance().decodeText(rawNickName);
					String msisdn = entry.getChildValue("Msisdn");
					String sex = entry.getChildValue("Sex");
					String region = entry.getChildValue("Region");
					String rawSignature = entry.getChildValue("Signature");
					String signature = TalkService.getInstance().decodeText(rawSignature);
					String publishTime = entry.getChildValue("PublishTime");
					String uid = entry.getChildValue("UID");
					String rawComments = entry.getChildValue("Comments");
					String comments = TalkService.getInstance().decodeText(rawComments);
					contact.setUid(uid);
					String head = entry.getChildValue("Head");
					// The local head file is named by the UID. It is used when it already exists
					// or when no head URL was sent; otherwise a download task is queued and only
					// the URL is recorded.
					File headFile = new File(TalkApplication.getHeadDir(), uid);
					if ((headFile.exists()) || (TextUtils.isEmpty(head)))
						contact.setHeadPath(headFile.getAbsolutePath());
					else
						TaskQueues.submitTask("search_head_download", activity.new ImageDownloadTask(head, uid), 5);
					contact.setHeadUrl(head);
					contact.setNickName(nickname);
					if (!TextUtils.isEmpty(msisdn))
						contact.setMsisdn(msisdn);
					// A null or "0" sex gets one label, while "1" and "2" get their own; any other
					// value leaves sex unset.
					if ((sex != null) && (!sex.equals("0")))
					{
						if (sex.equals("1"))
							contact.setSex(activity.getString(2131296371));
						else if (sex.equals("2"))
							contact.setSex(activity.getString(2131296372));
					} else
					{
						contact.setSex(activity.getString(2131296370));
					}
					if (TextUtils.isEmpty(region))
						region = "未知";
					contact.setRegion(region);
					contact.setComments(comments);
					contact.setSignature(signature);
					// If PublishTime is missing or not a number, seconds stays 0 and the epoch
					// time is formatted in its place.
					long seconds = 0L;

					try
					{
						seconds = Long.parseLong(publishTime);
					} catch (NumberFormatException e)
					{
						e.printStackTrace();
					}
					Calendar calendar = Calendar.getInstance();
					// PublishTime is in seconds, so it is multiplied by 1000 to get milliseconds;
					// for example 60 becomes 60000.
					calendar.setTimeInMillis(1000L * seconds);
					contact.setPublishTime(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(calendar.getTime()));
					SActNote.noteList.add(contact);
				}
				// 1001 refreshes the adapter. On the first page, 1002 is also sent, and this check
				// happens before the pointer below changes page.
				if ((SActNote.noteList != null) && (SActNote.noteList.size() > 0))
				{
					activity.handler.sendEmptyMessage(1001);
					if (SActNote.page == 0)
						activity.handler.sendEmptyMessage(1002);
				}
				// The server's Pointer becomes the page for the next request; without it the next
				// scroll asks for the same page again.
				if (pointer != null)
					SActNote.page = Integer.parseInt(pointer.getValue());
				
				activity.handler.sendEmptyMessage(1004);
			} else if (1 == response.getResultCode())
			{
				String reason = response.getErrorMessage();
				if ((reason != null) && (reason.length() > 0))
				{
					try
					{
						String text = new String(StringCodec.decodeBytes(reason));
						Message message = new Message();
						message.obj = text;
						message.what = 10011;
						activity.handler.sendMessage(message);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				} else
				{
					activity.handler.sendEmptyMessage(1005);
				}
			}
		}
		else{
			activity.handler.sendEmptyMessage(1005);
		}
		// This runs on every path except the early return above, which does the same reset itself.
		activity.loading = false;
		if (activity.refreshTimer != null)
		{
			activity.refreshTimer.cancel();
			activity.refreshTimer = null;
		}
	}
}
