/*
 * Stores an incoming location message. It converts the server timestamp to milliseconds and, for
 * group messages, gets a room thread. It then inserts a received, unread message row and a part
 * row whose text is latitude#longitude. Last, it acknowledges receipt over XMPP and notifies the
 * service. The acknowledgement goes out only while logged in; the notification follows once both
 * rows are stored. Insert failures are logged and end the run before any acknowledgement.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

import java.util.Calendar;
import java.util.Map;

import unnamed.ChatMessage;
import unnamed.AppLog;

class GeolocSendTask implements Runnable {
    final String timestamp;
    final String room;
    final String uid;
    final String msgId;
    final String latitude;
    final String longitude;

    final TalkService service;

    GeolocSendTask(TalkService service,
                   String timestamp,
                   String room,
                   String uid,
                   String msgId,
                   String latitude,
                   String longitude) {
        this.service = service;
        this.timestamp = timestamp;
        this.room = room;
        this.uid = uid;
        this.msgId = msgId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        String when = timestamp;
        // A server timestamp is taken as seconds: appending three zeros makes milliseconds, e.g.
        // 123 becomes 123000. An empty one falls back to the current time.
        if (TextUtils.isEmpty(timestamp)) {
            when = String.valueOf(Calendar.getInstance().getTimeInMillis());
        } else {
            when = timestamp + "000";
        }

        // 保存房间信息
        int tid = -1;
        if (!TextUtils.isEmpty(room)) {
            // The message time in milliseconds is also passed as the room's time.
            tid = service.getOrCreateRoomId(service, uid, room, when);
        }

        ContentResolver resolver = service.getContentResolver();
        Map<String, String> userInfo = service.getContactInfo(uid);

        ContentValues values = new ContentValues();
        // msg_id here is the XMPP id from the peer; the local row id is parsed separately from the
        // insert result.
        values.put("msg_id", msgId);                                   // 消息id（xmpp使用）
        values.put("uid", uid);                                       // 聊天对象id
        values.put("type", "1");      // 消息类型：0发送 1接收
        values.put("read", "0");                                      // 消息是否已读
        values.put("status", 4);          // 消息状态
        values.put("contenttype", 7);                                  // 消息内容类型：7定位
        values.put("name", userInfo.get("name"));      // 消息对象用户名
        values.put("nike", userInfo.get("nike"));      // 消息对象昵称
        values.put("date", when);                                     // 消息日期
        values.put("latitude", latitude);                             // 纬度
        values.put("longitude", longitude);                           // 经度
        values.put("thread_id", tid);                                 // 所属线程id
        values.put("room", room);                                     // 房间号
        Uri result = resolver.insert(WaliMessageProvider.MessageColumns.CONTENT_URI, values);
        if (null == result) {
            AppLog.info("TalkService", "Geoloc insert into db has Error");
            return;
        }

        // 这两个值insert完之后便有了，不需要在给它们赋值
        int threadId = values.getAsInteger("thread_id");// thread id 可能是新的/老的
        int msg_id = Integer.parseInt(result.getPathSegments().get(1)); // message id

        // 保存位置信息
        String gridOnclinkStr = latitude + "#" + longitude;
        values.clear();
        // values are cleared and reused for the part row; the '#' separator must stay in step with
        // the split in the resend task.
        values.put("text", gridOnclinkStr);
        values.put("msg_id", msg_id);
        values.put("thread_id", threadId);
        values.put("ct", "text/geoloc");
        values.put("url", "");
        values.put("status", 2);
        values.put("date", when);
        Uri geolocResult = resolver.insert(WaliMessageProvider.PartColumns.CONTENT_URI, values);
        if (null == geolocResult) {
            AppLog.info("TalkService", "geoloc insert into db has Error");
            return;
        }

        // Acknowledges with the peer's msgId, not the local row id, using geoloc for chats and
        // ggeoloc for rooms.
        if (service.xmppManager.isLoggedIn()) {
            service.xmppManager.sendStatus(uid, msgId, "received",
                    TextUtils.isEmpty(room) ?
                            ChatMessage.MessageType.geoloc.toString() :
                            ChatMessage.MessageType.ggeoloc.toString());
        }

        // 通知界面有新消息进来
        service.notifyVoiceMsgRecv(TextUtils.isEmpty(room) ? uid : room, msg_id, threadId);
    }
}
