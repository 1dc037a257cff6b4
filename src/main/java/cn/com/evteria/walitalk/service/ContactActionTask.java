/*
 * Handles one incoming presence packet and keeps local contacts, room membership and system
 * notices in step with it. run picks a branch by packet type. subscribe and add_subscribe make
 * sure the sender is a known contact and post message 6 to the service handler with a display
 * name. join and leave edit the thread-user table for a room and reply to the sender with an echo.
 * Packets of any other type do nothing.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Message;
import android.text.TextUtils;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.provider.WaliMessageProvider;

import java.util.ArrayList;

import unnamed.PresencePacket;
import unnamed.StringCodec;
import unnamed.UserPrefs;
import unnamed.AppLog;

class ContactActionTask implements Runnable {
	/**
	 * Listener whose service field gives the TalkService used for the context, content resolver,
	 * handler and XMPP echo.
	 */
	final TalkService.PresenceListener serviceRef;
	final PresencePacket request;
	

	ContactActionTask(final TalkService.PresenceListener _serviceRef, final PresencePacket _request) {
		serviceRef = _serviceRef;
		request = _request;
	}

	@Override
	public void run() {
		String uid = StringCodec.normalize(request.getFrom());
		String ruid = request.getRoomId();
		String sender = request.getSender();
		
		if (PresencePacket.PresenceType.subscribe == request.getType()) {
			ContactRecord contact = ContactRecord.findByUid(serviceRef.service.getApplicationContext(), uid);
			if (contact == null) {
				// New contacts start with empty profile fields. If creation fails, the task stops
				// before posting anything, so contact is never null below.
				contact = ContactRecord.create(serviceRef.service.getApplicationContext(), uid, "", "", "", "", "0");
				if (contact == null) {
					AppLog.warn("create contact uid=" + uid + " fail");
					return;
				}
				
				// request=1 flags a pending friend request. The contact is subscribed back and a
				// tone is played only on this first-sighting path.
				contact.setRequest(1);

				contact.update(serviceRef.service.getApplicationContext());
				serviceRef.service.subscribeContact(uid);
				
				TalkApplication.getInstance().playSound(
						serviceRef.service, R.raw.new_sms_tone);
			} else if (contact.getRequest() == 0) {
				contact.setRequest(1);
				contact.update(serviceRef.service);
			} 

			Message msg = serviceRef.service.handler.obtainMessage(
					6,
					contact.getNike());
			serviceRef.service.handler.sendMessage(msg);
		} else if (PresencePacket.PresenceType.join == request.getType()) {
			String uid2 = uid;

			ContactRecord contact = ContactRecord.findByUid(serviceRef.service
					.getApplicationContext(), uid2);
			if (contact == null) {
				contact = ContactRecord.create(serviceRef.service
						.getApplicationContext(), uid2, "", "", "", "", "0");
				serviceRef.service.subscribeContact(uid2);
			}

			// -1 means no local thread exists for the room; in that case nothing is inserted and
			// no echo is sent.
			int threadId = TalkService.getRoomId(serviceRef.service,
					serviceRef.service.getApplicationContext(), ruid);
			if (threadId != -1) {
				int found = 0;
				Cursor c = serviceRef.service
						.getContentResolver()
						.query(
								WaliMessageProvider.ThreadUserColumns.CONTENT_URI_2,
								new String[] { "count(*)" },
								"thread_id=? and uid=?", new String[] {
										String.valueOf(threadId), uid2 }, null);

				if (c.moveToFirst()) {
					found = c.getInt(0);
				}
				c.close();

				// Membership is inserted only when the count query found no row, so repeated joins
				// do not duplicate it.
				if (found == 0) {
					// insert
					ContentValues values = new ContentValues();
					values.put("thread_id",
							threadId);
					values.put("uid", uid2);

					serviceRef.service.getContentResolver()
							.insert(WaliMessageProvider.ThreadUserColumns.CONTENT_URI,
									values);

					String usr = UserPrefs.getInstance().getString(
							"UID", "");
					// When the joiner is the local user, whose UID is stored in UserPrefs, the
					// room's full member list is fetched and added to the thread.
					if (uid2.equals(usr)) {
						String rid = String.valueOf(threadId);
						ArrayList<String> list = TalkService.fetchGroupMembers(
								serviceRef.service, rid, ruid);

						TalkService.addRoomMembers(serviceRef.service, threadId,
								list);
					}
				}

				// The echo is sent even when the membership already existed.
				serviceRef.service.xmppManager.sendEcho(sender, ruid);
			}
		} else if (PresencePacket.PresenceType.leave == request.getType()) {
			ContactRecord contact = ContactRecord.findByUid(serviceRef.service
					.getApplicationContext(), uid);
			// An unknown contact still gets an echo, so the sender is answered in both branches.
			if (contact == null) {
				serviceRef.service.xmppManager.sendEcho(sender, ruid);
			} else {
				String tid = "";
				Cursor tquery = serviceRef.service.getContentResolver().query(
						WaliMessageProvider.ThreadsColumns.CONTENT_URI,
						new String[] { "_id" },
						"room=?",
						new String[] { ruid }, null);

				if (tquery.moveToFirst()) {
					tid = tquery.getString(0);
				}

				tquery.close();

				// An empty tid means no thread matches the room, so there is nothing to delete.
				if (!TextUtils.isEmpty(tid)) {
					serviceRef.service
							.getContentResolver()
							.delete(
									WaliMessageProvider.ThreadUserColumns.CONTENT_URI,
									"thread_id=? and uid=?", new String[] { tid, uid });
				}

				serviceRef.service.xmppManager.sendEcho(sender, ruid);
			}
		} else if (PresencePacket.PresenceType.add_subscribe == request.getType()) {
			ContactRecord contact = ContactRecord.findByUid(serviceRef.service.getApplicationContext(), uid);

			if (contact == null)
				serviceRef.service.subscribeContact(uid);
			String text = "";
			try {
				// Content arrives encoded. On any decoding failure, text stays empty and the
				// notice carries only the fixed prefix.
				text = new String(StringCodec.toBytes(request.getContent()), "UTF-8");
			} catch (Exception ignored) {

			}

			ContentValues values = new ContentValues();						
			values.put("uid", uid);
			values.put("content", "请求加您为好友:" + text);
			// The row is a type 1 system notice that stores the requester's sender address in
			// data1.
			values.put("type", "1");
			values.put("data1", sender);

			serviceRef.service.getContentResolver().insert(
					WaliMessageProvider.SystemColumns.CONTENT_URI, values);

			Message msg = serviceRef.service.handler.obtainMessage(
					6,
					contact != null ? contact.getNike() : uid);
			serviceRef.service.handler.sendMessage(msg);
		}
	}
}
