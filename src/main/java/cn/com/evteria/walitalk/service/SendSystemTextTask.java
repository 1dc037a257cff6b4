/*
 * Stores a system text message identified by a supplied msgId, then sends a "received" status for
 * it and raises a notification. run computes a millisecond date and resolves a room thread for
 * groups. It inserts a message row with read "1", status 4 and contenttype 5, then a "text/system"
 * part row linked by the new _id. The status, typed syschat or gsyschat, goes out only when logged
 * in, and the notification follows whenever both inserts succeed. A failed insert is logged and
 * ends the task.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.evteria.walitalk.provider.WaliMessageProvider.MessageColumns;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.PartColumns;

import java.util.Calendar;
import java.util.Map;

import unnamed.ChatMessage;
import unnamed.AppLog;

class SendSystemTextTask implements Runnable {
    final String timestamp;
    final String groupId;
    final String uid;
    final String msgId;
    final String latitude;
    final String longitude;
    final String text;
    final TalkService service;

    SendSystemTextTask(TalkService service, String timestamp, String groupId,
                              String uid, String msgId, String latitude,
                              String longitude, String text) {
        this.service = service;
        this.timestamp = timestamp;
        this.groupId = groupId;
        this.uid = uid;
        this.msgId = msgId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.text = text;
    }

    @Override
    public void run() {
        String date;
        int threadId = -1;
        // An empty timestamp falls back to the current time in milliseconds; otherwise appending
        // "000" multiplies the value by 1000, so "1234" becomes "1234000".
        if (TextUtils.isEmpty(timestamp)) {
            Calendar now = Calendar.getInstance();
            date = String.valueOf(now.getTimeInMillis());
        } else {
            date = timestamp + "000";
        }
        // Only a non-empty groupId gets a room thread; otherwise thread_id stays -1.
        if (!TextUtils.isEmpty(groupId)) {
            threadId = TalkService.getOrCreateRoomId(service, service, uid, groupId, date);
        }
        ContentResolver cr = service.getContentResolver();
        Map<String, String> contactInfo = service.getContactInfo(uid);
        ContentValues values = new ContentValues();
        values.put("msg_id", msgId);
        values.put("uid", uid);
        values.put("type", "1");
        values.put("read", "1");
        values.put("status", 4);
        values.put("contenttype", 5);
        values.put("name", contactInfo.get("name"));
        values.put("nike", contactInfo.get("nike"));
        values.put("date", date);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("thread_id", threadId);
        values.put("room", groupId);
        Uri returl = cr.insert(MessageColumns.CONTENT_URI, values);
        if (null == returl) {
            AppLog.error("TalkService", "system text insert into db has Error");
            return;
        }
        // The new message _id is the second path segment of the returned Uri, and it links the
        // part row to its message.
        int rowId = Integer.parseInt(returl.getPathSegments().get(1));
        int newmsgThreadId = values.getAsInteger("thread_id");
        // Both forms are read before values is cleared: the int goes to the notification, the
        // string to the part row.
        String threadstr = values.getAsString("thread_id");
        values.clear();
        values.put("text", text);
        values.put("msg_id", rowId);
        values.put("thread_id", threadstr);
        values.put("ct", "text/system");
        values.put("url", "");
        values.put("status", 2);
        values.put("date", date);
        returl = cr.insert(PartColumns.CONTENT_URI, values);
        if (null == returl) {
            AppLog.error("TalkService", "system text into db has Error");
            return;
        }
        // While logged out the status is skipped, but the stored rows and the notification below
        // are unaffected.
        if (service.xmppManager.isLoggedIn()) {
            service.xmppManager.sendStatus(uid, msgId, "received",
                    TextUtils.isEmpty(groupId)
                            ? ChatMessage.MessageType.syschat.toString()
                            : ChatMessage.MessageType.gsyschat.toString());
        }
        // Notifies for the group when there is one, otherwise for the uid, with the stored message
        // _id and thread.
        TalkService.notifyVoiceMsgRecv(service,
                TextUtils.isEmpty(groupId) ? uid : groupId, rowId,
                newmsgThreadId);
    }
}
