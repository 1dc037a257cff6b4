/*
 * Handles an incoming voice message. It stops at once if a received row with the same XMPP msg_id
 * exists. Otherwise it downloads the audio as AMR from the first working url and acknowledges
 * receipt. It then stores a message row and a part row pointing at the local file and notifies the
 * service. If no url downloads, nothing is stored and no acknowledgement goes out. Timestamp
 * conversion and file naming match the image path, but the file goes in the message directory.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.provider.WaliMessageProvider;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import unnamed.ChatMessage;
import unnamed.AppLog;

class VoiceSendTask implements Runnable {
    final String msgId;
    final String timestamp;
    final String uid;
    final String fileName;
    final String[] urls;
    final String room;
    final String latitude;
    final String longitude;
    final String contentType;

    final TalkService service;

    VoiceSendTask(TalkService service,
            String msgId, String timestamp, String uid,
            String fileName, String[] urls, String room,
            String latitude, String longitude, String contentType
    ) {

        this.service = service;
        this.msgId = msgId;
        this.timestamp = timestamp;
        this.uid = uid;
        this.fileName = fileName;
        this.urls = urls;
        this.room = room;
        this.latitude = latitude;
        this.longitude = longitude;
        this.contentType = contentType;
    }

    @Override
    public void run() {
        // Guards against duplicates by counting received rows with the same msg_id. Any existing
        // row stops processing.
        Cursor cursor = service.getContentResolver().query(WaliMessageProvider.MessageColumns.CONTENT_URI, new String[] {"count(_id)"}, "msg_id=? and type=1", new String[] {msgId}, null);
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();

        // Only received rows (type 1) count, so a sent row with the same msg_id does not block
        // this one.
        if (count > 0) {
            return;
        }

        // A non-empty server timestamp becomes milliseconds by appending 000, e.g. 123 becomes
        // 123000; empty means now.
        String when = timestamp;
        if (TextUtils.isEmpty(timestamp)) {
            when = String.valueOf(Calendar.getInstance().getTimeInMillis());
        } else {
            when = timestamp + "000";
        }


        // A file name holding a path separator makes File.getName differ from the whole name,
        // which stops the task before any file is made.
        String name = uid + "_" + fileName + "_" + System.currentTimeMillis();
        if (!name.equals(new File(name).getName())) {
            AppLog.info("TalkService", "VoiceMessage file name is invalid");
            return;
        }

        File file = null;
        // With no message directory a platform temp file is used; if creating it fails, file stays
        // null.
        if (null == TalkApplication.getMsgDir()) {
            // 无SD时的保护措施
            try {
                file = File.createTempFile(name, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Voice files go straight into the message directory under the plain joined name.
            file = new File(TalkApplication.getMsgDir(), name);
        }

        int result = -1;
        String url = "";
        for (String u : urls) {
            // Each url gets ?targettype=amr appended, e.g. u becomes u?targettype=amr; the
            // suffixed form is the one stored later.
            url = u + "?targettype=amr";
            result = HttpFileTransfer.download(service, url, file);
            if (result == 0) {
                // The acknowledgement uses the peer's msgId, typed voice or groupvoice by room,
                // and is sent before any row is stored.
                service.xmppManager.sendStatus(uid, msgId, "received",
                        TextUtils.isEmpty(room) ? ChatMessage.MessageType.voice.toString() : ChatMessage.MessageType.groupvoice.toString());
                break;
            }
        }

        if (result == 0) {
            int tid = -1;
            if (!TextUtils.isEmpty(room)) {
                // The room's time is the millisecond value, as in the location path.
                tid = service.getOrCreateRoomId(service, uid, room, when);
            }

            ContentResolver resolver = service.getContentResolver();
            Map<String, String> userInfo = service.getContactInfo(uid);
            Calendar.getInstance();
            ContentValues values = new ContentValues();
            values.put("uid", uid);                                   // 聊天对象id
            values.put("msg_id", msgId);                                   // 消息id（xmpp使用）
            values.put("type", "1");      // 消息类型：0发送 1接收
            values.put("read", "0");                                      // 消息是否已读
            values.put("status", result == 0 ? 9 : 8);          // 消息状态
            values.put("contenttype", 1);                                  // 消息内容类型
            values.put("name", userInfo.get("name"));      // 消息对象用户名
            values.put("nike", userInfo.get("nike"));      // 消息对象昵称
            values.put("date", when);                                                    // 消息日期
            values.put("latitude", latitude);                           // 纬度
            values.put("longitude", longitude);                         // 经度
            values.put("thread_id", tid);                                 // 所属线程id
            values.put("room", room);                                   // 房间号
            Uri msgInsertResult = resolver.insert(WaliMessageProvider.MessageColumns.CONTENT_URI, values);
            if (null == msgInsertResult) {
                AppLog.info("TalkService", "VoiceMessage insert into db has Error");
                return;
            }

            // 这两个值insert完之后便有了，不需要在给它们赋值
            int msg_id = Integer.parseInt(msgInsertResult.getPathSegments().get(1));
            // tid stays an int for the notify call; threadId below is the string form written to
            // the part row, and both come from the same values entry.
            if (tid == -1) {
                tid = values.getAsInteger("thread_id");// thread id 可能是新的/老的
            }
            // Must be read before values are cleared just below.
            String threadId = values.getAsString("thread_id");// thread id 可能是新的/老的

            values.clear();
            values.put("_data", file.getAbsolutePath());
            values.put("msg_id", msg_id);
            values.put("thread_id", threadId);
            // ct comes from the caller, unlike the fixed content types of the image and location
            // paths.
            values.put("ct", contentType);
            // Stores the suffixed url that succeeded.
            values.put("url", url);
            values.put("status", result == 0 ? 2 : 5);
            values.put("date", when);
            Uri partInsertResult = resolver.insert(WaliMessageProvider.PartColumns.CONTENT_URI, values);
            if (null == partInsertResult) {
                AppLog.info("TalkService", "VoicePart insert into db has Error");
                return;
            }

            // 通知界面有声音消息进来
            service.notifyVoiceMsgRecv(TextUtils.isEmpty(room) ? uid : room, msg_id, tid);
        }
    }
}
