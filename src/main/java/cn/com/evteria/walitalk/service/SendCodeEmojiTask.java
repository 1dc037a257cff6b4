/*
 * Stores an emoji message identified by a supplied msgId, then sends a "received" status for it
 * and raises a notification. run computes a millisecond date and resolves a room thread for
 * groups. It then inserts a message row with type "1", status 4 and contenttype 3, followed by a
 * part row holding the normalised code and linked by the new _id. The status and notification
 * follow only when both inserts succeed; a failed insert is logged and ends the task without a
 * callback.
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

class SendCodeEmojiTask implements Runnable {
    final String timestamp;
    final String groupId;
    final String uid;
    final String msgId;
    final String latitude;
    final String longitude;
    final String emojiCode;
    final TalkService service;

    SendCodeEmojiTask(TalkService service, String timestamp, String groupId,
                             String uid, String msgId, String latitude,
                             String longitude, String emojiCode) {
        this.service = service;
        this.timestamp = timestamp;
        this.groupId = groupId;
        this.uid = uid;
        this.msgId = msgId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.emojiCode = emojiCode;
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
        values.put("read", "0");
        values.put("status", 4);
        values.put("contenttype", 3);
        values.put("name", contactInfo.get("name"));
        values.put("nike", contactInfo.get("nike"));
        values.put("date", date);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("thread_id", threadId);
        values.put("room", groupId);
        Uri returl = cr.insert(MessageColumns.CONTENT_URI, values);
        if (null == returl) {
            AppLog.error("TalkService", "Emoji insert into db has Error");
            return;
        }
        // Read back from values before they are cleared, so the part row gets the same thread_id
        // as the message row.
        int newmsgThreadId = values.getAsInteger("thread_id");

        // Uppercasing first lets the check also match a lowercase backslash-u, so a code sent as
        // backslash-u "abc" is stored as "ABC", without the prefix.
        String code = emojiCode.toUpperCase();
        if (code.startsWith("\\U")) {
            code = code.substring(2);
        }

        // The new message _id is the second path segment of the returned Uri; it links the part
        // row to its message and identifies the message in the notification.
        int rowId = Integer.parseInt(returl.getPathSegments().get(1));
        values.clear();
        values.put("text", code);
        values.put("msg_id", rowId);
        values.put("thread_id", newmsgThreadId);
        values.put("ct", "audio/emoji");
        values.put("url", "");
        values.put("status", 2);
        values.put("date", date);
        returl = cr.insert(PartColumns.CONTENT_URI, values);
        if (null == returl) {
            AppLog.error("TalkService", "emoji insert into db has Error");
            return;
        }

        // While logged out the status is skipped, but the rows stay stored and the notification
        // below still fires; the status type is groupemoji when a groupId is present.
        if (service.xmppManager.isLoggedIn()) {
            service.xmppManager.sendStatus(uid, msgId, "received",
                    TextUtils.isEmpty(groupId)
                            ? ChatMessage.MessageType.emoji.toString()
                            : ChatMessage.MessageType.groupemoji.toString());
        }
        // Notifies for the group when there is one, otherwise for the uid, with the stored message
        // _id and thread.
        TalkService.notifyVoiceMsgRecv(service,
                TextUtils.isEmpty(groupId) ? uid : groupId, rowId,
                newmsgThreadId);
    }
}
