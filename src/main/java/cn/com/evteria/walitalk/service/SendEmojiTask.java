/*
 * Stores and sends an emoji message to a user or group. run inserts a message row and then an
 * "audio/emoji" part row, reports onStored with the new _id and thread, and only then sends the
 * code over XMPP. The returned id is tied to the local _id through contactSyncer.addEntry. The
 * callback may be null, and each onError call is guarded for that. The part stores the code
 * exactly as passed; the backslash-u prefix is added only to the form that is sent.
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

class SendEmojiTask implements Runnable {
    final String groupId;
    final String uid;
    final String latitude;
    final String longitude;
    final MessageCallback callback;
    final String emojiCode;
    final TalkService service;

    SendEmojiTask(TalkService service, String groupId, String uid,
                         String latitude, String longitude,
                         MessageCallback callback, String emojiCode) {
        this.service = service;
        this.groupId = groupId;
        this.uid = uid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.callback = callback;
        this.emojiCode = emojiCode;
    }

    @Override
    public void run() {
        int threadId = -1;
        // Only group messages get a room thread, and the date used to create it comes from its own
        // Calendar call, separate from the message timestamp taken below.
        if (!TextUtils.isEmpty(groupId)) {
            Calendar now = Calendar.getInstance();
            String date = String.valueOf(now.getTimeInMillis());
            threadId = TalkService.getOrCreateRoomId(service, service.getApplicationContext(), uid, groupId, date);
        }
        ContentResolver cr = service.getContentResolver();
        Map<String, String> contactInfo = service.getContactInfo(uid);
        Calendar now = Calendar.getInstance();
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("type", "0");
        values.put("read", "1");
        // The message row starts with status 1 and read "1", and the part row below with status 3.
        values.put("status", 1);
        values.put("contenttype", 3);
        values.put("name", contactInfo.get("name"));
        values.put("nike", contactInfo.get("nike"));
        values.put("date", now.getTimeInMillis());
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("thread_id", threadId);
        values.put("room", groupId);
        Uri retuil = cr.insert(MessageColumns.CONTENT_URI, values);
        if (null == retuil) {
            if (null != callback) {
                // No row exists yet, so the error carries null instead of a message id.
                callback.onError(null, MessageCallback.ErrorType.db,
                        "emoji message insert in to db has error");
            }
            return;
        }
        // The new message _id is the second path segment of the returned Uri; it links the part
        // row and identifies the message in every later callback.
        int msgId = Integer.parseInt(retuil.getPathSegments().get(1));
        // Read as a string before values is cleared; the same value fills the part row and the
        // thread id given to onStored.
        String thread = values.getAsString("thread_id");
        values.clear();
        values.put("text", emojiCode);
        values.put("msg_id", msgId);
        values.put("thread_id", thread);
        values.put("ct", "audio/emoji");
        values.put("status", 3);
        values.put("date", now.getTimeInMillis());
        retuil = cr.insert(PartColumns.CONTENT_URI, values);
        if (null == retuil) {
            if (null != callback) {
                callback.onError(String.valueOf(msgId),
                        MessageCallback.ErrorType.db,
                        "emoji insert into db has Error");
            }
            return;
        }
        // onStored fires before the network send, so the caller gets the local _id and thread even
        // when the send then fails.
        if (null != callback) {
            callback.onStored(String.valueOf(msgId), thread);
        }

        String code = this.emojiCode;
        // Adds the backslash-u prefix only when it is absent, so codes given with or without it go
        // out in the same form.
        if (!code.startsWith("\\u")) {
            code = "\\u" + this.emojiCode;
        }

        String msgid = service.xmppManager.sendMessage(uid, code,
                TextUtils.isEmpty(groupId)
                        ? ChatMessage.MessageType.emoji
                        : ChatMessage.MessageType.groupemoji,
                latitude, longitude, groupId);
        // An empty id means the send failed; a non-empty one is passed to addEntry with the
        // callback as given, including null.
        if (!TextUtils.isEmpty(msgid)) {
            service.contactSyncer.addEntry(String.valueOf(msgId), msgid, callback);
        } else if (null != callback) {
            callback.onError(String.valueOf(msgId),
                    MessageCallback.ErrorType.network,
                    "emoji xmpp send fail");
        }
    }
}
