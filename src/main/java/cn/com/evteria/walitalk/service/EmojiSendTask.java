/*
 * Records an outgoing emoji as a text message and then sends it over XMPP. It first inserts a sent
 * message row. It then inserts a part row holding the emoji text, linked by the message id the
 * provider assigns. Rooms get a thread id from the service beforehand. Once both rows exist, the
 * callback gets onStored, and the text is sent base64-encoded as chat or groupchat. Each failure
 * point ends the run with an onError of type db or network; a successful send registers the
 * message id, packet id and callback with the contact syncer.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Map;

import unnamed.ChatMessage;
import unnamed.StringCodec;

class EmojiSendTask implements Runnable {
    final String room;
    final String uid;
    final String latitude;
    final String longitude;
    final MessageCallback callback;
    final String text; // 表情

    final TalkService service;

    EmojiSendTask(TalkService service,
                  String room, String uid, String latitude, String longitude,
                  MessageCallback callback, String text) {
        this.service = service;
        this.room = room;
        this.uid = uid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.callback = callback;
        this.text = text;
    }

    @Override
    public void run() {
        int tid = -1;
        // Only room messages resolve a thread id here; for one-to-one chats tid stays -1 and is
        // written as is.
        if (!TextUtils.isEmpty(room)) {
            tid = service.getOrCreateRoomId(service.getApplicationContext(), uid, room, String.valueOf(Calendar.getInstance().getTimeInMillis()));
        }

        ContentResolver resolver = service.getContentResolver();
        Map<String, String> userInfo = service.getContactInfo(uid);
        Calendar now = Calendar.getInstance();
        ContentValues values = new ContentValues();
        values.put("uid", uid);                                   // 聊天对象id
        values.put("type", "0");      // 消息类型：0发送 1接收
        values.put("read", "1");                                      // 消息是否已读
        values.put("status", 1);          // 消息状态
        values.put("contenttype", 0);                                  // 消息内容类型：0文本
        values.put("name", userInfo.get("name"));      // 消息对象用户名
        values.put("nike", userInfo.get("nike"));      // 消息对象昵称
        values.put("date", now.getTimeInMillis());                             // 消息日期
        values.put("latitude", latitude);                             // 纬度
        values.put("longitude", longitude);                           // 经度
        values.put("thread_id", tid);                                 // 所属线程id
        values.put("room", room);                                     // 房间号
        Uri msgInsertResult = resolver.insert(WaliMessageProvider.MessageColumns.CONTENT_URI, values);
        // A null Uri means the provider did not insert the row; no message id exists yet, so the
        // error carries a null id.
        if (null == msgInsertResult) {
            if (callback != null) callback.onError(null, MessageCallback.ErrorType.db, "emoji message insert in to db has error");
            return;
        }

        // The second path segment of the returned Uri is parsed as the new row id; a non-numeric
        // segment would throw NumberFormatException.
        int msg_id = Integer.parseInt(msgInsertResult.getPathSegments().get(1)); // message id
        // Read from values, which still hold the tid put before the insert, so this must happen
        // before values are cleared below.
        String threadId = values.getAsString("thread_id");          // thread id 可能是新的/老的

        values.clear();
        values.put("text", text);
        values.put("msg_id", msg_id);
        values.put("thread_id", threadId);
        values.put("ct", "text/plain");
        values.put("status", 3);
        values.put("date", now.getTimeInMillis());
        Uri partInsertResult = resolver.insert(WaliMessageProvider.PartColumns.CONTENT_URI, values);
        if (null == partInsertResult) {
            if (callback != null) callback.onError(String.valueOf(msg_id), MessageCallback.ErrorType.db, "emoji insert into db has Error");
            return;
        }

        // onStored fires after both rows are stored but before the network send, so callers learn
        // the id even if the send then fails.
        if (callback != null) callback.onStored(String.valueOf(msg_id), threadId);

        // If UTF-8 were unsupported, the exception is printed and an empty body is sent.
        String base64 = "";
        try {
            base64 = StringCodec.encode(text.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty room selects the chat type; otherwise groupchat, addressed to room.
        String packetId = service.xmppManager.sendMessage(uid, base64,
                TextUtils.isEmpty(room) ? ChatMessage.MessageType.chat : ChatMessage.MessageType.groupchat, latitude, longitude, room);
        // A non-empty packet id counts as a successful send and is registered with the contact
        // syncer under the local message id.
        if (!TextUtils.isEmpty(packetId)) {
            service.contactSyncer.addEntry(String.valueOf(msg_id), packetId, callback);

        } else if (callback != null) {
            callback.onError(String.valueOf(msg_id), MessageCallback.ErrorType.network, "emoji xmpp send fail");
        }
    }
}
