/*
 * Handles an incoming image. It downloads the image from the first url in the given list that
 * succeeds and acknowledges receipt to the sender. It then stores a received message row and an
 * image part row and notifies the service. If every url fails, nothing is stored and no
 * acknowledgement is sent. The target file lives in the attachment directory, or in a temp file
 * when the message directory is unavailable. The part row records that file's absolute path
 * together with the thumbnail and download urls and the size.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.provider.WaliMessageProvider;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import unnamed.ChatMessage;
import unnamed.AppLog;

class ImageSendTask implements Runnable {
    final String timestamp;
    final String uid;
    final String fileName;
    final String[] urls;
    final String msgId;
    final String room;
    final String[] thumbUrls;
    final String size;
    final TalkService service;

    ImageSendTask(TalkService service,
                  String timestamp, String uid, String fileName, String[] urls,
                  String msgId, String room, String[] thumbUrls, String size) {
        this.service = service;
        this.timestamp = timestamp;
        this.uid = uid;
        this.fileName = fileName;
        this.urls = urls;
        this.msgId = msgId;
        this.room = room;
        this.thumbUrls = thumbUrls;
        this.size = size;
    }

    @Override
    public void run() {

        // A non-empty server timestamp becomes milliseconds by appending 000; empty means now.
        String when = TextUtils.isEmpty(timestamp)
                ? String.valueOf(Calendar.getInstance().getTimeInMillis())
                : timestamp + "000";

        // The file name joins sender uid, given file name and current millis, e.g. u1, a.jpg and
        // 1000 give u1_a.jpg_1000; a file name holding a path separator makes File.getName differ,
        // and the task stops before touching the disk.
        String name = uid + "_" + fileName + "_" + System.currentTimeMillis();
        if (!name.equals(new File(name).getName())) {
            AppLog.info("TalkService", "ImageMessage file name is invalid");
            return;
        }

        File file = null;
        // With no message directory the image goes to a platform temp file; if creating it fails,
        // file stays null.
        if (null == TalkApplication.getMsgDir()) {
            // 无SD时的保护措施
            try {
                file = File.createTempFile(name, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The downloaded image is written here; its path is later saved in the part row's
            // _data2 column.
            file = new File(TalkApplication.getAttachmentDir(),
                    name + "_thumb");
        }

        int result = -1;
        String url = "";
        // Tries each url in order and stops at the first download that returns 0; url then holds
        // the working one. An empty array leaves result at -1 and nothing is stored.
        for (String u : urls) {
            url = u;
            result = HttpFileTransfer.download(service.getApplicationContext(), url, file);
            if (result == 0) {
                // The receipt acknowledgement is sent as soon as a download works, before any row
                // is stored, typed attachment or gattachment by room.
                service.xmppManager.sendStatus(uid, msgId, "received",
                        TextUtils.isEmpty(room) ? ChatMessage.MessageType.attachment.toString() : ChatMessage.MessageType.gattachment.toString());
                break;
            }
        }

        if (result == 0) {
            // 保存房间信息
            int tid = -1;
            if (!TextUtils.isEmpty(room)) {
                tid = service.getOrCreateRoomId(service, uid, room, timestamp);
            }

            ContentResolver resolver = service.getContentResolver();
            Map<String, String> userInfo = service.getContactInfo(uid);
            Calendar.getInstance();

            ContentValues values = new ContentValues();
            values.put("uid", uid);                                   // 聊天对象id
            values.put("msg_id", msgId);                                   // 消息id（xmpp使用）
            values.put("type", "1");      // 消息类型：0发送 1接收
            values.put("read", "0");                                      // 消息是否已读
            // This block runs only when result is 0, so the message status written here is 9 and
            // the part status below is 2.
            values.put("status", result == 0 ? 9 : 8);          // 消息状态
            values.put("contenttype", 4);                                  // 消息内容类型
            values.put("name", userInfo.get("name"));      // 消息对象用户名
            values.put("nike", userInfo.get("nike"));      // 消息对象昵称
            values.put("date", when);                                                    // 消息日期
            values.put("latitude", "");                           // 纬度
            values.put("longitude", "");                         // 经度
            values.put("thread_id", tid);                                 // 所属线程id
            values.put("room", room);                                   // 房间号
            Uri msgInsertResult = resolver.insert(WaliMessageProvider.MessageColumns.CONTENT_URI, values);
            if (null == msgInsertResult) {
                AppLog.info("TalkService", "ImageMessage insert into db has Error");
                return;
            }

            // 这两个值insert完之后便有了，不需要在给它们赋值
            int msg_id = Integer.parseInt(msgInsertResult.getPathSegments().get(1));
            // Only one-to-one messages take this branch; thread_id is read back from values before
            // they are cleared below.
            if (tid == -1) {
                tid = values.getAsInteger("thread_id");// thread id 可能是新的/老的
            }

            values.clear();
            values.put("_data2", file.getAbsolutePath());
            values.put("msg_id", msg_id);
            values.put("thread_id", tid);
            values.put("ct", "image/jpeg");
            // Only the first thumbnail url is stored; an empty thumbUrls would throw
            // ArrayIndexOutOfBoundsException after the message row already exists.
            values.put("url", thumbUrls[0]);
            // url2 keeps the url the image was actually downloaded from.
            values.put("url2", url);
            values.put("status", result == 0 ? 2 : 5);
            values.put("date", when);
            values.put("size", size);
            Uri partInsertResult = resolver.insert(WaliMessageProvider.PartColumns.CONTENT_URI, values);
            if (null == partInsertResult) {
                AppLog.info("TalkService", "imagePart insert into db has Error");
                return;
            }

            // 通知界面有新消息进来
            service.notifyVoiceMsgRecv(TextUtils.isEmpty(room) ? uid : room, msg_id, tid);
        }
    }
}
